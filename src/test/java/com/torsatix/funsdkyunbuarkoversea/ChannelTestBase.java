/*
 * Prepares each channel test. Before each test it resets singletons and recorded statics by
 * reflection, starts MainActivity as the game does, registers the Unity receiver and points the
 * pay URL at the local backend. Tests then send bridge calls through call(), read what the game
 * got with messages(), and use await(), which keeps running the main looper, to wait for replies
 * from other threads. After each test the pay URL is cleared again.
 */
package com.torsatix.funsdkyunbuarkoversea;

import com.android.billingclient.api.BillingClient;
import com.cytenia.ads.InterstitialAdManager;
import com.cytenia.ads.RewardVideoAdManager;
import com.cytenia.ads.api.CyteNiaAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torsatix.funsdkcommon.AbsFunSDKCommon;
import com.torsatix.funsdkcommon.ConfigMgr;
import com.torsatix.unitylib.MainActivity;
import com.torsatix.unitylib.UnityBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/** Starts the program as the game does: MainActivity, the Unity receiver, then bridge calls. */
public abstract class ChannelTestBase {
    /**
     * start() sets these fields anew for each test.
     */
    BackendServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    ZeusSDKHelper helper;

    /**
     * Writes a private field by reflection; a null target writes a static field.
     */
    static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Before
    public void start() throws Exception {
        // clear() drops requests recorded by earlier tests, and the secret goes back to s.
        server = BackendServer.start();
        server.clear();
        BackendServer.appSecret = "s";
        // Fresh singletons: the process starts again
        Constructor<GoogleBilling> billing = GoogleBilling.class.getDeclaredConstructor();
        billing.setAccessible(true);
        set(GoogleBilling.class, null, "instance", billing.newInstance());
        set(CyteNiaAds.class, null, "sInstance", null);
        set(RewardVideoAdManager.class, null, "instance", null);
        set(InterstitialAdManager.class, null, "instance", null);
        // A helper from an earlier test may remain; its login panel is cleared so the earlier
        // activity's panel is not kept.
        if (AbsFunSDKCommon.This != null) {
            set(ZeusSDKHelper.class, AbsFunSDKCommon.This, "_loginPanel", null);
        }
        BillingClient.paid = false;
        BillingClient.owned.clear();
        BillingClient.consumed.clear();
        // Other threads fill this list, so it is cleared under its own lock, the same lock
        // messages() reads under.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        UnityBridge.initUnityMethodName("SDKReceiver", "OnSDKMessage");
        helper = (ZeusSDKHelper) UnityBridge.getSdkInstance();
        // Runs the work the start posted to the main looper before the first call.
        ShadowLooper.idleMainLooper();
        // Every test starts with the pay URL at the local backend's /pay/notify.
        call(12, server.baseUrl() + "/pay/notify");
    }

    @After
    public void forgetPayUrl() throws Exception {
        set(ConfigMgr.class, null, "_payUrl", null);
    }

    String call(int type, String msg) {
        // Idling after each call finishes the main-thread work the call posted before the test
        // checks anything.
        String ret = UnityBridge.callSDKFun(type, msg);
        ShadowLooper.idleMainLooper();
        return ret;
    }

    static List<String> messages() {
        synchronized (UnityPlayer.messages) {
            // Returns a copy, so callers can iterate while other threads add messages.
            return new ArrayList<>(UnityPlayer.messages);
        }
    }

    /** The messages to the game that contain every part, oldest first. */
    static List<String> messages(String... parts) {
        List<String> found = new ArrayList<>();
        for (String msg : messages()) {
            boolean all = true;
            for (String part : parts) {
                // With no parts given, every message matches.
                all &= msg.contains(part);
            }
            if (all) {
                found.add(msg);
            }
        }
        return found;
    }

    /** Runs the main looper until the condition holds (replies come from other threads). */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20 seconds and returns false, which the tests assert against.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    static FirebaseAnalytics firebase() {
        return FirebaseAnalytics.getInstance(null);
    }
}
