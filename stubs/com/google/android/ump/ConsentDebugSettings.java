/*
 * Stand-in for Google UMP's ConsentDebugSettings: a debug geography that applies only on a test
 * device, one whose hashed id (MD5 of its ANDROID_ID, upper-case hex) is listed.
 */
package com.google.android.ump;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class ConsentDebugSettings {
    private final int debugGeography;
    private final boolean testDevice;

    private ConsentDebugSettings(int debugGeography, boolean testDevice) {
        this.debugGeography = debugGeography;
        this.testDevice = testDevice;
    }

    boolean forcesEea() {
        return testDevice && debugGeography == DebugGeography.DEBUG_GEOGRAPHY_EEA;
    }

    /**
     * Real UMP also defines DEBUG_GEOGRAPHY_NOT_EEA (2); here every value other than
     * DEBUG_GEOGRAPHY_EEA leaves the device outside the EEA.
     */
    public static class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_DISABLED = 0;
        public static final int DEBUG_GEOGRAPHY_EEA = 1;
    }

    public static class Builder {
        private final Context context;
        private int debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
        private final List<String> testDeviceHashedIds = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            testDeviceHashedIds.add(hashedId);
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography, testDeviceHashedIds.contains(hashedDeviceId()));
        }

        private String hashedDeviceId() {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes("UTF-8"));
                return String.format("%032X", new BigInteger(1, digest));
            } catch (Exception e) {
                return "";
            }
        }
    }
}
