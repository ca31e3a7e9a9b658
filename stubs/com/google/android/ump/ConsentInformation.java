/*
 * Stand-in for Google UMP's ConsentInformation. The device counts as outside the EEA unless debug
 * settings force the EEA on a listed test device; in the EEA ads wait for the consent form. The
 * state is kept in the app's SharedPreferences like the real one's.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ump_standin", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         final OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        ConsentDebugSettings debugSettings = params.getConsentDebugSettings();
        final boolean eea = debugSettings != null && debugSettings.forcesEea();
        new Handler(Looper.getMainLooper()).post(() -> {
            prefs.edit().putString("region", eea ? "eea" : "other").apply();
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    /** False before the first update; then true outside the EEA, in it once consent is obtained. */
    public boolean canRequestAds() {
        String region = prefs.getString("region", null);
        return "other".equals(region) || ("eea".equals(region) && prefs.getBoolean("obtained", false));
    }

    public boolean isConsentFormAvailable() {
        return "eea".equals(prefs.getString("region", null));
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        String region = prefs.getString("region", null);
        if (region == null) {
            return PrivacyOptionsRequirementStatus.UNKNOWN;
        }
        return "eea".equals(region) ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    void setConsentObtained() {
        prefs.edit().putBoolean("obtained", true).apply();
    }
}
