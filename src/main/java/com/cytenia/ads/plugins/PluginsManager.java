/*
 * Resolves an ad-network adapter at runtime from a class name, so the adapter does not have to be
 * referenced at compile time. findAdPlugin picks the class name from the platform and hands it to
 * getApiImplObject, which creates an instance by reflection through getObject. A class that is
 * missing or cannot be built gives null rather than an exception.
 */
package com.cytenia.ads.plugins;

import android.text.TextUtils;

import com.cytenia.base.api.AdPlatform;
import com.cytenia.base.common.utils.LogUtils;

import java.io.Closeable;
import java.io.IOException;

public class PluginsManager {
    private static final String TAG = PluginsManager.class.getName();

    /**
     * Closes the resource when one is given, printing any IOException and swallowing it so callers
     * need no try block.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static IAdPlugin findAdPlugin(AdPlatform adPlatform) {
        IAdPlugin plugin = null;
        // Only ADMOB selects the AdMob adapter; every other platform value, including null, falls
        // through to the MAX adapter.
        if (adPlatform == AdPlatform.ADMOB) {
            LogUtils.d(PluginsManager.TAG, "start find admob plugin");
            // Gives null when the adapter class is absent; the cast throws ClassCastException if
            // the class exists but does not implement IAdPlugin.
            plugin = (IAdPlugin) getApiImplObject("com.cytenia.adapter.admob.AdMobAd");
        } else {
            LogUtils.d(PluginsManager.TAG, "start find max plugin");
            plugin = (IAdPlugin) getApiImplObject("com.cytenia.adapter.max.MaxAd");
        }
        return plugin;
    }

    private static Object getApiImplObject(String className) {
        Object plugin = null;

        if (!TextUtils.isEmpty(className)) {
            plugin = getObject(className);
        }

        return plugin;
    }

    /**
     * Tries the given loader first and falls back to Class.forName when the loader is null or
     * cannot find the class; a lookup or instantiation failure returns null.
     */
    private static Object getObject(String className, ClassLoader classLoader) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }

        Class<?> clazz = null;
        if (classLoader != null) {
            try {
                clazz = classLoader.loadClass(className);
            } catch (ClassNotFoundException e) {
                // ignored
            }
        }

        if (clazz == null) {
            try {
                clazz = Class.forName(className);
            } catch (Exception e) {
                return null;
            }
        }
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    private static Object getObject(String className) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor; a missing constructor, an access
            // failure or an exception thrown while constructing all end in null.
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
