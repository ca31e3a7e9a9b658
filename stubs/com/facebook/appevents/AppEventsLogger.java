/*
 * Stand-in for Facebook's app-events logger: keeps the events logged through any logger in order.
 * Nothing leaves the device.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    private static final List<String> loggedEvents = new ArrayList<>();
    private static final List<Bundle> loggedParams = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        synchronized (loggedEvents) {
            loggedEvents.add(eventName);
            loggedParams.add(parameters == null ? null : new Bundle(parameters));
        }
    }

    // What was logged, for checks in the tests

    public static List<String> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }

    // Parameters of the last event of that name, or null
    public static Bundle getLastParams(String eventName) {
        synchronized (loggedEvents) {
            int i = loggedEvents.lastIndexOf(eventName);
            return i < 0 ? null : loggedParams.get(i);
        }
    }

    public static void clearLoggedEvents() {
        synchronized (loggedEvents) {
            loggedEvents.clear();
            loggedParams.clear();
        }
    }
}
