/*
 * Stand-in for the Facebook SDK's global settings: the debug settings are taken and not used.
 */
package com.facebook;

public class FacebookSdk {
    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }

    public static String getSdkVersion() {
        return "17.0.0-standin";
    }
}
