package com.cytenia.base;

import android.content.Context;

import com.cytenia.base.common.utils.LogUtils;

/**
 * Remote config values kept in ConfigStore's "default_config" table. Each getter answers the
 * newest row of that name, or the type's default ("", 0, false, 0.0) when there is none or the
 * text does not parse.
 */
public class ConfigManager {
    private static final String logTag = ConfigManager.class.getName();

    private static final Object lock = new Object();
    private static ConfigManager instance;

    private final ConfigStore configStore = new ConfigStore();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * ZeusOSSDK must have its context first, or this throws IllegalStateException. The store is
     * reopened on the current context and the task then runs at once.
     */
    public void init(InitTask task) {
        Context context = ZeusOSSDK.getInstance().getContext();
        if (context == null) {
            throw new IllegalStateException("ZeusOSSDK is not initialized");
        }
        configStore.close();
        configStore.init(context);
        LogUtils.d(logTag, "config store opened");
        if (task != null) {
            task.onInit();
        }
    }

    public String getString(String key) {
        DefaultConfigEntry entry = configStore.getDefaultConfig(key);
        if (entry == null || entry.getValue() == null) {
            return "";
        }
        return entry.getValue();
    }

    public String getStringValue(String key) {
        return getString(key);
    }

    public long getLongValue(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean getBooleanValue(String key) {
        return Boolean.parseBoolean(getString(key).trim());
    }

    public double getDoubleValue(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0.0d;
        }
    }
}
