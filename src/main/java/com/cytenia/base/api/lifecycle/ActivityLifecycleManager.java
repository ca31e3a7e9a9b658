/*
 * Dispatches the host activity's lifecycle to SDK modules: callers forward each activity callback
 * to the matching method here, which loops over the registered listeners. Listeners may be added
 * at any time, even during a dispatch; the copy-on-write list iterates a snapshot, so a listener
 * added mid-loop first hears the next call. No listener is ever removed, and the stored activity
 * is replaced on each onCreate.
 */
package com.cytenia.base.api.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.cytenia.base.common.utils.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the host activity handed in by onCreate and forwards each lifecycle call to every added
 * listener, in the order they were added.
 */
public class ActivityLifecycleManager {
    private static final String TAG = ActivityLifecycleManager.class.getName();

    private static final Object LOCK = new Object();
    private static ActivityLifecycleManager sInstance = null;

    /**
     * Copy-on-write fits here: adds are rare and each dispatch iterates without a lock.
     */
    private final List<ActivityLifecycleAdapter> listeners = new CopyOnWriteArrayList<>();
    /**
     * Null until the first onCreate; only onCreate sets it, so after onDestroy it still holds the
     * last activity.
     */
    private Activity activity;

    private ActivityLifecycleManager() {
    }

    public static ActivityLifecycleManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ActivityLifecycleManager();
                }
            }
        }
        return sInstance;
    }

    public void addActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        // Null is ignored; adding the same listener twice makes it receive each call twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public void onCreate(Activity activity) {
        LogUtils.d(TAG, "[onCreate] " + activity);
        // Stored before the loop so listeners calling getActivity from their onCreate see the new
        // activity.
        this.activity = activity;
        for (ActivityLifecycleAdapter listener : listeners) {
            // An exception thrown by a listener ends the loop, so later listeners miss that call;
            // the same holds for every dispatch below.
            listener.onCreate(activity);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart() {
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onRestart();
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onNewIntent(intent);
        }
    }

    public void onStart() {
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onStart();
        }
    }

    public void onResume() {
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onResume();
        }
    }

    public void onPause() {
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onPause();
        }
    }

    public void onStop() {
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onStop();
        }
    }

    public void onDestroy() {
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onDestroy();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityLifecycleAdapter listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stops at the first listener that consumes the back press and answers true; false when none
     * did.
     */
    public boolean onBackPressed() {
        for (ActivityLifecycleAdapter listener : listeners) {
            if (listener.onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
