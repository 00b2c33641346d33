/*
 * Sends debug messages to the platform log under one fixed tag.
 */
package com.drabedex.module.common.util;

import android.util.Log;

/**
 * Debug log of the app.
 */
public class LogUtil {
    private static final String TAG = "literacy";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
