package com.cytenia.base;

import com.adjust.sdk.Adjust;
import com.cytenia.base.api.lifecycle.ActivityLifecycleAdapter;
import com.cytenia.base.common.utils.LogUtils;

/**
 * Hooks Adjust into the host activity's lifecycle so it knows when the app is in front.
 */
public class AdjustSetup {
    private static final String TAG = AdjustSetup.class.getName();

    public static void prepare() {
        LogUtils.d(TAG, "[prepare] adjust lifecycle listener");
        ZeusOSSDK.getInstance().addLifecycleListener(new ActivityLifecycleAdapter() {
            @Override
            public void onResume() {
                Adjust.onResume();
            }

            @Override
            public void onPause() {
                Adjust.onPause();
            }
        });
    }
}
