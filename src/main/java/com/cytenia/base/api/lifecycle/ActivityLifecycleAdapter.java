package com.cytenia.base.api.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Empty activity callbacks; listeners override the ones they need.
 */
public abstract class ActivityLifecycleAdapter {

    public void onCreate(Activity activity) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // Returns true when this listener consumed the back press
    public boolean onBackPressed() {
        return false;
    }
}
