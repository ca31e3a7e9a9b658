/*
 * Reports the country of the Unity activity's first locale. The activity is found by reflection on
 * UnityPlayer.currentActivity and cached in a static field.
 */
package com.torsatix.unitytool;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Locale;

public class UnityAndroidTool {
    private static Activity _unityActivity = null;

    /**
     * Returns "unknown" when no activity can be found.
     */
    public static String GetCountryCode() {
        String country = "unknown";
        Activity unityActivity = UnityAndroidTool.getActivity();
        if (unityActivity == null) {
            return country;
        }
        Locale locale = unityActivity.getResources().getConfiguration().getLocales().get(0);
        if (locale != null) {
            country = locale.getCountry();
        }
        return country;
    }

    private static Activity getActivity() {
        // The activity is cached only once found, so a failed lookup is tried again on the next
        // call.
        if (_unityActivity == null) {
            try {
                Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
                Field currentActivityField = unityPlayerClass.getDeclaredField("currentActivity");
                // currentActivity is read as a static field, so the object passed to get is
                // ignored.
                _unityActivity = (Activity) currentActivityField.get(unityPlayerClass);
            } catch (Exception e) {
                Log.e("getUnityActiviy", e.toString());
            }
        }
        return _unityActivity;
    }
}
