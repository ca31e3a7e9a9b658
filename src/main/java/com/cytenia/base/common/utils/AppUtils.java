/*
 * Reads facts about the running app from the package manager, such as its signing key hash and its
 * version name and code, and opens the app's store page. Every method catches its own exceptions
 * and logs them under this class's name. It then falls back to an empty string, to zero, or to
 * doing nothing.
 */
package com.cytenia.base.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;

import java.security.MessageDigest;

public class AppUtils {

    /**
     * The full class name serves as the log tag for every error logged here.
     */
    private static final String TAG = AppUtils.class.getName();

    /**
     * Base64 of the SHA-1 of the app's first signing certificate, or "" when there is none.
     */
    public static String getKeyHash(Context context) {
        try {
            // GET_SIGNATURES fills info.signatures. Only the first certificate is hashed, so extra
            // signers don't change the result.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                Signature signature = info.signatures[0];
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(signature.toByteArray());
                // NO_WRAP keeps the Base64 of the 20-byte SHA-1 digest (28 characters) on one
                // line.
                return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "[getKeyHash] error", e);
        }
        return "";
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtils.e(TAG, "[getAppVersion] error", e);
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            // A failed lookup answers 0, which a caller can't tell apart from a real version code
            // of 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogUtils.e(TAG, "[getAppVersionCode] error", e);
            return 0;
        }
    }

    /**
     * Opens this app's page in the store; a device without a store only logs the error.
     */
    public static void launchGooglePlayMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // The flag lets a non-activity context, such as the application, start the store activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "[launchGooglePlayMarket] error", e);
        }
    }
}
