/*
 * Stores SDK values in a private SharedPreferences file of the application context; init must run
 * before any value is kept. Saves use apply, which updates memory at once and writes to disk in
 * the background, so a read right after a save sees the new value.
 */
package com.cytenia.base.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value cache of the SDK in its own SharedPreferences file. Until init, reads give the
 * defaults ("", 0, 0.0, false) and saves are dropped.
 */
public class ZeusCache {
    private static final String PREFS_NAME = "cytenia_cache";

    private static final Object LOCK = new Object();
    private static ZeusCache sInstance = null;

    private SharedPreferences preferences;

    private ZeusCache() {
    }

    public static ZeusCache getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ZeusCache();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // A null context leaves any preferences from an earlier init in place.
        if (context != null) {
            // The application context is used rather than the one passed, so a passed Activity is
            // not held by this singleton.
            preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public String getString(String key) {
        return preferences == null ? "" : preferences.getString(key, "");
    }

    public void saveString(String key, String value) {
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }

    public int getInt(String key) {
        return preferences == null ? 0 : preferences.getInt(key, 0);
    }

    public void saveInt(String key, int value) {
        if (preferences != null) {
            preferences.edit().putInt(key, value).apply();
        }
    }

    // Doubles are kept as their raw long bits, so no precision is lost
    public double getDouble(String key) {
        // A missing key reads the bits of 0.0, so 0.0; saving 1.5 stores the long
        // 0x3FF8000000000000 and reads back exactly 1.5.
        return preferences == null ? 0.0d : Double.longBitsToDouble(preferences.getLong(key, Double.doubleToRawLongBits(0.0d)));
    }

    public void saveDouble(String key, double value) {
        if (preferences != null) {
            // A key stored this way holds a long, so reading it with getInt or getBoolean makes
            // SharedPreferences throw ClassCastException.
            preferences.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
        }
    }

    public boolean getBoolean(String key) {
        // False both before init and for a missing key.
        return preferences != null && preferences.getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        if (preferences != null) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }
}
