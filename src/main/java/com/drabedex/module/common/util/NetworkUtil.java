/*
 * Answers connectivity questions from the active network, using the application context so callers
 * pass none.
 */
package com.drabedex.module.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the device's active network.
 */
public class NetworkUtil {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) AppUtils.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network gives null, which both checks turn into
        // false.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        // Connected means a link is established, stricter than isNetAvailable's merely possible
        // connection.
        return info != null && info.isConnected();
    }

    public static boolean isNetAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isAvailable();
    }
}
