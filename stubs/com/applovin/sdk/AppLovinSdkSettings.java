/*
 * Stand-in for AppLovin's AppLovinSdkSettings: only the verbose logging switch.
 */
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean verboseLogging;

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    boolean isVerboseLogging() {
        return verboseLogging;
    }
}
