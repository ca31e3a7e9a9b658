/*
 * Stand-in for AppLovin's AppLovinSdk (MAX): one instance per app; initialize completes on the main
 * looper with this device's country, no mediated networks are installed.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxMediatedNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppLovinSdk {
    public static final String VERSION = "13.0.0-standin";
    static final String TAG = "AppLovinSdk";
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration sdkConfiguration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, final SdkInitializationListener listener) {
        if (settings.isVerboseLogging()) {
            Log.d(TAG, "initialize sdkKey = " + configuration.getSdkKey() + "; mediation = "
                    + configuration.getMediationProvider() + "; adUnitIds = " + configuration.getAdUnitIds());
        }
        // The country comes from the device locale here, not from AppLovin's servers as in MAX.
        final AppLovinSdkConfiguration sdkConfiguration = new AppLovinSdkConfiguration(Locale.getDefault().getCountry());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSdkInitialized(sdkConfiguration);
            }
        });
    }

    /**
     * Always empty here, even with adapters installed.
     */
    public List<MaxMediatedNetworkInfo> getAvailableMediatedNetworks() {
        return new ArrayList<>();
    }

    /**
     * Only logs; MAX opens its debugger screen.
     */
    public void showMediationDebugger() {
        Log.d(TAG, "mediation debugger: no mediated networks");
    }
}
