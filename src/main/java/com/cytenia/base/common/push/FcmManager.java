/*
 * On Android 13 and later, asks for notification permission when it is missing and no rationale is
 * due, and logs the request and any denial as events through a lifecycle listener that matches the
 * request code. Then fetches the Firebase messaging token asynchronously and hands it to
 * AdjustManager.setPushToken. Finally, if the launching intent came from a tapped notification,
 * passes its custom data string to the caller's callback. Neither the permission prompt nor the
 * token fetch is awaited, so init returns before either result exists.
 */
package com.cytenia.base.common.push;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.cytenia.base.AdRevenueReporter;
import com.cytenia.base.AdjustManager;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.api.lifecycle.ActivityLifecycleAdapter;
import com.cytenia.base.common.utils.LogUtils;

public class FcmManager {

    private static final String TAG = FcmManager.class.getName();
    /**
     * The listener below filters on this code, so only results from this request are handled.
     */
    private static final int NOTIFICATIONS_PERMISSION_REQUEST_CODE = 20240723;

    public static void init(final Activity activity, final FcmDataCallback fcmDataCallback) {
        if (activity == null) {
            LogUtils.e(TAG, "activity is null");
            return;
        }

        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // On the platform this is false both before the first request and after a
                // permanent denial, so only those cases reach the request; after a single plain
                // denial nothing is asked.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                    AdRevenueReporter.getInstance().logEvent("push_permission_request", null);
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATIONS_PERMISSION_REQUEST_CODE);
                    // The result arrives later through the lifecycle, so registering after the
                    // request still catches it.
                    ZeusOSSDK.getInstance().addLifecycleListener(new ActivityLifecycleAdapter(){
                        @Override
                        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                            if (requestCode == NOTIFICATIONS_PERMISSION_REQUEST_CODE) {
                                // An empty result array, as when the dialog is cancelled, counts
                                // as a rejection and is logged as one.
                                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                    LogUtils.d(TAG,"push permission agree");
                                } else {
                                    LogUtils.d(TAG, "push permission reject");
                                    AdRevenueReporter.getInstance().logEvent("push_permission_reject", null);
                                }
                            }
                        }
                    });
                }
            }
        }

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // On failure no token reaches AdjustManager, and the error is only logged.
                if (!task.isSuccessful()) {
                    Log.e(TAG, "fetch firebase token error", task.getException());
                    return;
                }
                String token = task.getResult();
                LogUtils.d(TAG, "fetch firebase token success:" + token);
                AdjustManager.getInstance().setPushToken(token);
            }
        });

        Intent intent = activity.getIntent();
        if (intent != null && intent.getExtras() != null) {
            String google_message_id = intent.getStringExtra("google.message_id");
            // A non-empty message id marks a launch from a notification tap; custom data is
            // forwarded only if it is non-empty and a callback was given.
            if(!TextUtils.isEmpty(google_message_id)) {
                LogUtils.d(TAG, "fcm notification click by user,message_id = " + google_message_id);
                String custom_data = intent.getStringExtra("cytenia_custom_data");
                if(!TextUtils.isEmpty(custom_data)) {
                    LogUtils.d(TAG, "fcm received,custom_data = " + custom_data);
                    if (fcmDataCallback != null) {
                        fcmDataCallback.onPushDataReceived(custom_data);
                    }
                }
            }
        }
    }
}
