/*
 * Stand-in for a log library (not served by any registry here): error(msg) writes to the
 * Android log.
 */
package com.applog.core;

import android.util.Log;

public class LogPrinter {
    public static void error(String msg) {
        Log.e("LogPrinter", String.valueOf(msg));
    }
}
