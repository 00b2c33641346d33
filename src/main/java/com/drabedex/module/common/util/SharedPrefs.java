/*
 * Wraps one SharedPreferences file in a process-wide singleton. init opens the file and replaces
 * any earlier instance; getInstance hands it out and returns null until init has run. Reads take a
 * default for absent keys. Every put writes its single value with apply, so the in-memory value
 * changes at once while the disk write happens in the background.
 */
package com.drabedex.module.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences file, opened once by BaseApplication.
 */
public class SharedPrefs {
    /**
     * Set only by init, and each later init replaces it.
     */
    private static SharedPrefs instance;
    private final SharedPreferences preferences;

    private SharedPrefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static void init(Context context, String name, int mode) {
        instance = new SharedPrefs(context.getSharedPreferences(name, mode));
    }

    public static SharedPrefs getInstance() {
        return instance;
    }

    public int getInt(String key) {
        // Absent keys read as 0.
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    /**
     * "" when the key is absent.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
