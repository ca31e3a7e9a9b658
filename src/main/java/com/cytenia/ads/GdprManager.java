/*
 * Gathers user consent through Google's User Messaging Platform before ads run and lets the user
 * reopen the privacy options form later. init builds request parameters, fetches consent
 * information, then loads and shows the consent form if the platform says one is required. The
 * GdprCallback's onComplete is called on each path that finishes the flow. The fetched
 * ConsentInformation sits in a static field that isPrivacyOptionsRequired reads, so that method
 * returns false until init has run. Test device ids count only if setTestDeviceIds is called
 * before init, because they are read only while init builds debug settings.
 */
package com.cytenia.ads;

import android.app.Activity;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.common.utils.LogUtils;

import java.util.List;

public abstract class GdprManager {

    private static final String logTag = "com.cytenia.ads.d";
    /**
     * Set on each init call and shared with isPrivacyOptionsRequired; null before the first init.
     */
    private static ConsentInformation consentInformation;

    /**
     * Raw list read by init in debug mode; each element is cast to String when iterated, so a
     * non-String element throws ClassCastException.
     */
    private static List testDeviceIds;

    /**
     * Reads the status from the last consent update; before init, or before an update completes,
     * it does not report REQUIRED.
     */
    public static boolean isPrivacyOptionsRequired() {
        return consentInformation != null
                && consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public static void init(Activity activity, GdprCallback callback) {
        LogUtils.d(logTag, "[gdpr init]");

        ConsentDebugSettings debugSettings = null;

        // Debug builds force the EEA geography so the consent form appears on test devices outside
        // the region.
        if (ZeusOSSDK.getInstance().isDebugMode()) { //Debug mode
            ConsentDebugSettings.Builder builder = new ConsentDebugSettings.Builder(activity);
            builder.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA);

            // A null or empty list adds no ids.
            if (testDeviceIds != null && testDeviceIds.size() > 0) {
                for (String id : (List<String>) testDeviceIds) {
                    builder.addTestDeviceHashedId(id);
                }
            }

            debugSettings = builder.build();
        }

        // Users are not tagged as under the age of consent; debugSettings stays null outside debug
        // mode.
        final ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .setConsentDebugSettings(debugSettings)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(activity);

        // The update runs asynchronously; exactly one of the two listeners below runs later with
        // the result.
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        LogUtils.d(logTag, "[gdpr] onConsentInfoUpdateSuccess");
                        // When no form is available, the flow finishes at once without showing
                        // anything.
                        if (consentInformation.isConsentFormAvailable()) {
                            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                    activity,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // A form error is only logged; the flow still
                                            // completes so the caller is not left waiting.
                                            if (formError != null) {
                                                LogUtils.d(logTag, "[gdpr] loadAndShowConsentFormIfRequired error code : " + formError.getErrorCode());
                                                LogUtils.d(logTag, "[gdpr] loadAndShowConsentFormIfRequired error message : " + formError.getMessage());
                                            } else {
                                                LogUtils.d(logTag, "[gdpr] loadAndShowConsentFormIfRequired finish");
                                            }
                                            if (callback != null) {
                                                callback.onComplete();
                                            }
                                        }
                                    });
                        } else {
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // A failed update is logged and still completes the flow, so ads
                        // initialisation continues.
                        LogUtils.d(logTag, "[gdpr] onConsentInfoUpdateFailure :" + formError.getMessage());
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                });

        // Runs synchronously right after the request is sent, so a status from an earlier session
        // that already allows ads completes the flow before the listeners above report.
        if (consentInformation.canRequestAds()) {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    public static void setTestDeviceIds(List ids) {
        testDeviceIds = ids;
    }

    /**
     * A null activity shows nothing and produces no callback.
     */
    public static void showPrivacyOptions(Activity activity) {
        if (activity != null) {
            UserMessagingPlatform.showPrivacyOptionsForm(activity, new ConsentForm.OnConsentFormDismissedListener() {
                @Override
                public void onConsentFormDismissed(FormError formError) {
                    if (formError != null) {
                        LogUtils.d(logTag, "[gdpr] showPrivacyOptionForm error code : " + formError.getErrorCode());
                        LogUtils.d(logTag, "[gdpr] showPrivacyOptionForm error message : " + formError.getMessage());
                    } else {
                        LogUtils.d(logTag, "[gdpr] showPrivacyOptionForm finish");
                        // Passes whether privacy options are still required to the SDK only after
                        // the form closes without error.
                        ZeusOSSDK.getInstance().checkUserUmpConsentResult(isPrivacyOptionsRequired(), activity);
                    }
                }
            });
        }
    }
}
