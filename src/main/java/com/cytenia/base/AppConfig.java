/*
 * Loads app settings at startup from the bundled "googleplay_params.json" asset and from a copy
 * kept in ZeusCache, then serves them through static getters. init reads both strings, takes
 * appKey and appName from the asset only, and merges the config sections into one shared map. The
 * asset is applied first and the cache second, so later values win. Each section is kept as its
 * JSON text, and a getter returns null for a section that neither source held or before init has
 * run.
 */
package com.cytenia.base;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytenia.base.common.cache.ZeusCache;
import com.cytenia.base.common.utils.IoUtils;
import com.cytenia.base.common.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AppConfig {
    private static final String logTag = "com.cytenia.base.x";
    private static String appKey = null;
    private static String appName = null;
    /**
     * Maps a section name such as "iaaConfig" to that section's JSON text. Only applyConfig fills
     * it and nothing clears it, so a key missing from a later source keeps its earlier value.
     */
    private static Map<String, String> configMap = new HashMap<>();

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppName() {
        return appName;
    }

    public static String getIaaConfig() {
        return configMap.get("iaaConfig");
    }

    public static String getIapConfig() {
        return configMap.get("iapConfig");
    }

    public static String getOffwallRewardConfig() {
        return configMap.get("offwallRewardConfig");
    }

    public static String getStatConfig() {
        return configMap.get("statConfig");
    }

    /**
     * Returns the whole asset decoded as UTF-8, or null when the context or name is missing or any
     * read fails. The stream is copied in 1024-byte chunks until read returns -1.
     */
    private static String readAssetFile(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }
            byteArrayOutputStream.flush();
            return new String(byteArrayOutputStream.toByteArray(), "UTF-8");
        } catch (Exception e) {
            LogUtils.w(logTag, "[file not found] " + fileName);
            return null;
        } finally {
            IoUtils.close(byteArrayOutputStream);
            IoUtils.close(inputStream);
        }
    }

    /**
     * The asset is applied first and the cached copy second, so the cached iaa, stat and offwall
     * sections replace the asset's. The cache is read before applyConfig saves the asset under
     * "cytenia_config".
     */
    public static void init(Context context) {
        if (context != null) {
            String assetConfig = readAssetFile(context, "googleplay_params.json");
            String cachedConfig = ZeusCache.getInstance().getString("cytenia_config");
            applyAppInfo(assetConfig);
            applyConfig(assetConfig, true);
            applyConfig(cachedConfig, false);
        }
    }

    /**
     * Only the asset string is passed here, so a cached config never changes appKey or appName. An
     * empty asset leaves both as they were, which is null on the first init.
     */
    private static void applyAppInfo(String config) {
        if (!TextUtils.isEmpty(config)) {
            JSONObject configObject = JSON.parseObject(config);
            appKey = configObject.getString("appKey");
            appName = configObject.getString("appName");
        }
    }

    // The IAP config is only taken from the bundled asset file, not from the cached copy
    private static void applyConfig(String config, boolean fromAsset) {
        if (!TextUtils.isEmpty(config)) {
            JSONObject configObject = JSON.parseObject(config);
            if (configObject != null) {
                JSONObject iapObject = configObject.getJSONObject("iapConfig");
                JSONObject iaaObject = configObject.getJSONObject("iaaConfig");
                JSONObject statObject = configObject.getJSONObject("statConfig");
                JSONObject offwallRewardObject = configObject.getJSONObject("offwallRewardConfig");
                if (iapObject != null) {
                    if (fromAsset) {
                        configMap.put("iapConfig", iapObject.toString());
                    }
                }
                if (iaaObject != null) {
                    configMap.put("iaaConfig", iaaObject.toString());
                }
                if (statObject != null) {
                    configMap.put("statConfig", statObject.toString());
                }
                if (offwallRewardObject != null) {
                    configMap.put("offwallRewardConfig", offwallRewardObject.toString());
                }
            }
            // Every non-empty input is saved, so after init the cache key holds the cached string
            // when there was one and otherwise the asset string.
            ZeusCache.getInstance().saveString("cytenia_config", config);
        }
    }
}
