/*
 * Loads the CPE network names from remote config into a list and answers exact-match membership
 * checks against it. isCpeNetwork answers false for every name until init has loaded at least one
 * name.
 */
package com.cytenia.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cytenia.base.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The attribution networks counted as CPE, from the "cpe_networks" config (a JSON array of names).
 */
public class CpeNetworkManager {
    private static final String logTag = CpeNetworkManager.class.getName();

    private static final Object lock = new Object();
    private static CpeNetworkManager instance;

    /**
     * Replaced as a whole on each init, never changed in place.
     */
    private List<String> cpeNetworks = new ArrayList<>();

    private CpeNetworkManager() {
    }

    public static CpeNetworkManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CpeNetworkManager();
                }
            }
        }
        return instance;
    }

    // An empty or broken config leaves the list empty
    public void init() {
        String config = ConfigManager.getInstance().getString("cpe_networks");
        LogUtils.d(logTag, "init cpe networks, config = " + config);
        List<String> networks = new ArrayList<>();
        if (!TextUtils.isEmpty(config)) {
            try {
                networks = JSON.parseArray(config, String.class);
            } catch (JSONException e) {
                LogUtils.e(logTag, "[CpeNetworkManager] json parse error");
            }
        }
        // On a parse error networks is still the empty list made above, so names from an earlier
        // init are dropped, not kept.
        cpeNetworks = networks;
    }

    public boolean isCpeNetwork(String network) {
        // Matching is exact and case-sensitive; null or empty names answer false without looking
        // at the list.
        return !TextUtils.isEmpty(network) && cpeNetworks.contains(network);
    }
}
