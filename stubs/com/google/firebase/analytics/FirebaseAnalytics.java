/*
 * Stand-in for Firebase Analytics: one instance per app that keeps the logged events, user
 * properties, user id and consent. Nothing leaves the device.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    public enum ConsentType {
        AD_STORAGE,
        ANALYTICS_STORAGE,
        AD_USER_DATA,
        AD_PERSONALIZATION
    }

    public enum ConsentStatus {
        GRANTED,
        DENIED
    }

    private static FirebaseAnalytics instance;

    private final List<String> loggedEvents = new ArrayList<>();
    private final List<Bundle> loggedParams = new ArrayList<>();
    private final Map<String, String> userProperties = new HashMap<>();
    private final Map<ConsentType, ConsentStatus> consent = new EnumMap<>(ConsentType.class);
    private String userId;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        loggedEvents.add(name);
        loggedParams.add(params == null ? null : new Bundle(params));
    }

    public synchronized void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    /**
     * Empty in this stub, so the parameters are never added to later logged events, unlike
     * Firebase Analytics, which attaches them to every event logged after the call.
     */
    public void setDefaultEventParameters(Bundle parameters) {
    }

    public synchronized void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        consent.putAll(consentSettings);
    }

    // What was given, for checks in the tests

    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }

    // Parameters of the last event of that name, or null
    public synchronized Bundle getLastParams(String name) {
        int i = loggedEvents.lastIndexOf(name);
        return i < 0 ? null : loggedParams.get(i);
    }

    public synchronized String getUserProperty(String name) {
        return userProperties.get(name);
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized ConsentStatus getConsent(ConsentType type) {
        return consent.get(type);
    }

    public synchronized void reset() {
        loggedEvents.clear();
        loggedParams.clear();
        userProperties.clear();
        consent.clear();
        userId = null;
    }
}
