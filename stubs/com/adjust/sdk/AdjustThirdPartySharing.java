/*
 * Stand-in for Adjust's third-party sharing setting: its granular options by partner.
 */
package com.adjust.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdjustThirdPartySharing {
    private final Map<String, Map<String, String>> granularOptions = new HashMap<>();

    public AdjustThirdPartySharing(Boolean enabled) {
    }

    public void addGranularOption(String partnerName, String key, String value) {
        Map<String, String> options = granularOptions.get(partnerName);
        if (options == null) {
            options = new HashMap<>();
            granularOptions.put(partnerName, options);
        }
        options.put(key, value);
    }

    // null when the option was never given
    public String getGranularOption(String partnerName, String key) {
        Map<String, String> options = granularOptions.get(partnerName);
        return options == null ? null : options.get(key);
    }
}
