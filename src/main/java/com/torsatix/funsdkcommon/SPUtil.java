package com.torsatix.funsdkcommon;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences. Values are stored and read by the type of the value or default.
 */
public class SPUtil {
    private static final String FILE_NAME = "funsdk_sp";
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores String, Integer, Boolean, Long and Float by type; anything else as its toString().
     */
    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    /**
     * Reads the value by the type of defaultObject; a null default reads a string.
     */
    public static Object get(String key, Object defaultObject) {
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }

    public static String getString(String key) {
        return sp.getString(key, "");
    }

    public static void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
