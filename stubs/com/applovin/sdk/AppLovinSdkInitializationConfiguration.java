/*
 * Stand-in for AppLovin's AppLovinSdkInitializationConfiguration and its builder.
 */
package com.applovin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppLovinSdkInitializationConfiguration {
    private final String sdkKey;
    private final String mediationProvider;
    private final List<String> adUnitIds;

    private AppLovinSdkInitializationConfiguration(Builder builder) {
        sdkKey = builder.sdkKey;
        mediationProvider = builder.mediationProvider;
        adUnitIds = builder.adUnitIds;
    }

    public static Builder builder(String sdkKey, Context context) {
        return new Builder(sdkKey);
    }

    String getSdkKey() {
        return sdkKey;
    }

    String getMediationProvider() {
        return mediationProvider;
    }

    List<String> getAdUnitIds() {
        return adUnitIds;
    }

    public static class Builder {
        private final String sdkKey;
        private String mediationProvider;
        private List<String> adUnitIds = new ArrayList<>();

        private Builder(String sdkKey) {
            this.sdkKey = sdkKey;
        }

        public Builder setMediationProvider(String mediationProvider) {
            this.mediationProvider = mediationProvider;
            return this;
        }

        public Builder setAdUnitIds(List<String> adUnitIds) {
            this.adUnitIds = new ArrayList<>(adUnitIds);
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(this);
        }
    }
}
