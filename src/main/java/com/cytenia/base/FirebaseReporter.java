/*
 * Wraps one FirebaseAnalytics instance for event logging, user id and properties, default event
 * parameters and consent state. It also has a helper that requests a fresh Firebase Installations
 * token. The analytics instance comes from the context of the first getInstance call, and the
 * analytics methods forward straight to it. So the first getInstance call needs a usable context.
 */
package com.cytenia.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.cytenia.base.analytics.debug.DebugLogManager;
import com.cytenia.base.common.utils.LogUtils;

import java.util.EnumMap;

public class FirebaseReporter {
    private FirebaseAnalytics firebaseAnalytics;
    private static final String logTag = "com.cytenia.base.q";
    private static FirebaseReporter instance;
    private static final Object lock = new Object();

    private FirebaseReporter(Context context) {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Later calls return the first instance whatever context they pass.
     */
    public static FirebaseReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FirebaseReporter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Firebase attaches these parameters to the events logged after this call.
     */
    public void setDefaultParams(Bundle bundle) {
        this.firebaseAnalytics.setDefaultEventParameters(bundle);
    }

    public void setUserId(String userId) {
        this.firebaseAnalytics.setUserId(userId);
    }

    public void logEvent(String eventName, Bundle bundle) {
        this.firebaseAnalytics.logEvent(eventName, bundle);
    }

    public void setUserProperty(String name, String value) {
        this.firebaseAnalytics.setUserProperty(name, value);
    }

    /**
     * All four consent types always get the same status. For example, required=true with
     * given=false gives DENIED for all, while required=false gives GRANTED even when given is
     * false.
     */
    public void reportConsent(boolean consentRequired, boolean consentGiven) {
        LogUtils.d(logTag, "[firebase reportUserUmpConsentResult] " + consentRequired + "; " + consentGiven);
        EnumMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentMap = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        FirebaseAnalytics.ConsentStatus grantedStatus = FirebaseAnalytics.ConsentStatus.GRANTED;
        FirebaseAnalytics.ConsentStatus deniedStatus = FirebaseAnalytics.ConsentStatus.DENIED;
        // Everything is denied only when consent is required but was not given
        consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, (consentRequired && !consentGiven) ? deniedStatus : grantedStatus);
        consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, (consentRequired && !consentGiven) ? deniedStatus : grantedStatus);
        consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, (consentRequired && !consentGiven) ? deniedStatus : grantedStatus);
        consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, (consentRequired && !consentGiven) ? deniedStatus : grantedStatus);
        this.firebaseAnalytics.setConsent(consentMap);
    }

    public void fetchInstallationToken() {
        // Passing true forces a new token instead of a cached one. Success or failure only reaches
        // the log; nothing is returned to the caller.
        FirebaseInstallations.getInstance().getToken(true).addOnCompleteListener(new OnCompleteListener<InstallationTokenResult>() {
            @Override
            public void onComplete(Task<InstallationTokenResult> task) {
                if (!task.isSuccessful() || task.getResult() == null) {
                    Log.e(logTag, "Unable to get Installation auth token");
                    return;
                }
                LogUtils.d(logTag, "Installation auth token: " + task.getResult().getToken());
            }
        });
        // This debug record is written right after the request is queued, before the token
        // callback runs, so it does not show whether a token was obtained.
        DebugLogManager.getInstance().logSdk(DebugLogManager.LogType.THIRDSDK, "firebase", true, "20.4.2", "");
    }
}
