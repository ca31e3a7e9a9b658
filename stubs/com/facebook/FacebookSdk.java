/*
 * Stand-in for the Facebook SDK's global settings: the debug flag and the logging behaviours.
 */
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public class FacebookSdk {
    private static boolean isDebugEnabled;
    private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<>();

    public static synchronized void setIsDebugEnabled(boolean enabled) {
        isDebugEnabled = enabled;
    }

    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    public static String getSdkVersion() {
        return "17.0.0-standin";
    }
}
