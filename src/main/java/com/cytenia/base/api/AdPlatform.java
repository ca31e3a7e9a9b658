package com.cytenia.base.api;

/**
 * The ad mediation platform named by the iaaConfig "adPlat" text.
 */
public enum AdPlatform {
    MAX("max"),
    ADMOB("admob");

    private final String value;

    AdPlatform(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    // Case is ignored; null or an unknown text gives null
    public static AdPlatform getAdPlatform(String value) {
        for (AdPlatform platform : values()) {
            if (platform.value.equalsIgnoreCase(value)) {
                return platform;
            }
        }
        return null;
    }
}
