/*
 * Resolves an image Uri to a file-system path. A file Uri gives its path directly; for other Uris
 * the content resolver is asked for the media store's DATA column. A single instance is created
 * eagerly and shared.
 */
package com.drabedex.module.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File path of a picked image's Uri.
 */
public class UriUtils {
    private static final UriUtils instance = new UriUtils();

    public static UriUtils getInstance() {
        return instance;
    }

    /**
     * A file Uri gives its path; a content Uri the media store's DATA column, or "".
     */
    public String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) return "";
        try {
            // An empty result set gives "", and the finally block closes the cursor on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }
}
