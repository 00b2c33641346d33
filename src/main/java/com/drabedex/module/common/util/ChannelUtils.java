/*
 * Reads the install channel name from the application's manifest meta-data, giving a fixed default
 * string when it is absent or unreadable.
 */
package com.drabedex.module.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 获取Manifest中 的 chaneel
 *
 */
public class ChannelUtils {

    /**
     * 获取渠道名
     *
     * @param ctx 此处习惯性的设置为activity，实际上Context即可
     */
    public static String getChannel(Context ctx) {
        // Falls back to "unknown" when the key is absent or any lookup fails. A missing metaData
        // bundle is included, since the exception it raises is caught.
        String channelName = "unknown";
        PackageManager packageManager = ctx.getPackageManager();
        try {
            // 读取清单文件中 Application 下的 UMENG_CHANNEL meta-data
            Object channelNameObj = packageManager.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS).applicationInfo.metaData
                    .get("UMENG_CHANNEL");
            // A key present with no value also leaves the default.
            if (channelNameObj != null) {
                // valueOf also covers non-String values, because the manifest stores digit-only
                // meta-data as an Integer.
                channelName = String.valueOf(channelNameObj);
            }
        } catch (Exception e) {
            // The stack trace is printed and the default stays in place.
            e.printStackTrace();
        }
        // Never null: either the default or the text form of the stored value.
        return channelName;
    }
}
