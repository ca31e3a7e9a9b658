/*
 * Checks UnityBridge and MainActivity from the game's side. It covers the loaded config and
 * channel, bridge calls answered with no channel loaded, the back key and uncaught exceptions
 * reported to Unity, and the country code taken from the activity's locale. Each test starts the
 * local backend, clears Unity's messages, builds MainActivity with a fixed ANDROID_ID and
 * registers the receiver. Some tests replace the channel in FunSDKWrapper by reflection, so the
 * one taken at start is put back afterwards.
 */
package com.torsatix.unitylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.KeyEvent;

import com.torsatix.funsdkcommon.AbsFunSDKCommon;
import com.torsatix.unitytool.UnityAndroidTool;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    private ActivityController<MainActivity> controller;
    private AbsFunSDKCommon channel;

    @Before
    public void start() throws Exception {
        BackendServer.start();
        UnityPlayer.messages.clear();
        controller = Robolectric.buildActivity(MainActivity.class);
        // Set before setup; with no channel loaded, call 5 returns this value.
        Settings.Secure.putString(controller.get().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        controller.setup();
        UnityBridge.initUnityMethodName("SDKReceiver", "OnSDKMessage");
        ShadowLooper.idleMainLooper();
        // Kept so restoreChannel can put it back after a test replaces it.
        channel = FunSDKWrapper.getInstance().getmImplSdk();
    }

    @After
    public void restoreChannel() throws Exception {
        setChannel(channel);
    }

    // What the game received, less the reward ad's messages (msgType 1011): the ad that starts
    // loading at start reports whenever its load ends
    private static List<String> received() {
        // Read under the list's lock, since messages may arrive from other threads.
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.stream().filter(m -> !m.contains("\"msgType\":1011")).collect(Collectors.toList());
        }
    }

    private static void setChannel(AbsFunSDKCommon impl) throws Exception {
        Field field = FunSDKWrapper.class.getDeclaredField("mImplSdk");
        field.setAccessible(true);
        field.set(FunSDKWrapper.getInstance(), impl);
    }

    @Test
    public void startLoadsConfigAndPassesLifecycleToTheChannel() throws Exception {
        // The started activity is stored in MainActivity.mainActivity, and the config gives sdk
        // type zeus_oversea.
        assertSame(controller.get(), MainActivity.mainActivity);
        assertEquals("zeus_oversea", UnityBridge.getSdkTypeStr());
        List<String> calls = new ArrayList<>();
        // With a recording channel in place, pause, resume and back reach it in that order.
        setChannel(new RecordingChannel(calls));
        controller.pause().resume();
        controller.get().onBackPressed();
        assertEquals("[pause, resume, back]", calls.toString());
    }

    @Test
    public void callsWithNoChannelLoaded() throws Exception {
        setChannel(null);
        // With no channel, call 5 gives the ANDROID_ID, 6 and 17 give empty, 39 gives true and 32
        // false; together they send Unity just one message, 1010.
        assertEquals("a1b2c3", UnityBridge.callSDKFun(5, null));
        assertEquals("", UnityBridge.callSDKFun(6, "app_name"));
        assertEquals("true", UnityBridge.callSDKFun(39, null));
        assertEquals("false", UnityBridge.callSDKFun(32, null));
        assertEquals("", UnityBridge.callSDKFun(17, null));
        assertEquals("[{\"msgType\":1010}]", received().toString());

        // As asserted, call 38 with 3 switches the locale to English, and with en it returns to
        // the default.
        UnityBridge.callSDKFun(38, "3");
        assertEquals(Locale.ENGLISH, controller.get().getResources().getConfiguration().getLocales().get(0));
        UnityBridge.callSDKFun(38, "en");
        assertEquals(Locale.getDefault(), controller.get().getResources().getConfiguration().getLocales().get(0));

        // The game calls from its own thread
        Thread game = new Thread(() -> UnityBridge.callSDKFun(1000, "hello"));
        game.start();
        game.join();
        ShadowLooper.idleMainLooper();
        // Call 1000 shows its body as a toast once the main looper runs.
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // An unknown type returns empty and logs that no handler is defined for it.
        assertEquals("", UnityBridge.callSDKFun(4242, "x"));
        assertTrue(ShadowLog.getLogsForTag("funsdk").stream()
                .anyMatch(log -> log.msg.contains("not define handler for type:4242")));
    }

    @Test
    public void backKeyAndUncaughtExceptionReachUnity() {
        // Releasing the back key sends one 1020 to Unity.
        controller.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("[{\"msgType\":1020}]", received().toString());

        UnityPlayer.messages.clear();
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before a new MainActivity is created; the handler that activity installs
        // passes the exception on to this one.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            Robolectric.buildActivity(MainActivity.class).create();
            RuntimeException crash = new RuntimeException("boom");
            // The crash reaches Unity as 1022 with a stack trace array, then is handed on to the
            // earlier handler.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertTrue(received().get(0).startsWith("{\"msgType\":1022,\"stackTrace\":\"["));
            assertEquals(List.of(crash), handedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void countryComesFromTheGameActivityLocale() throws Exception {
        // With _unityActivity cleared, GetCountryCode still answers FR under the fr-rFR qualifier.
        Field cached = UnityAndroidTool.class.getDeclaredField("_unityActivity");
        cached.setAccessible(true);
        cached.set(null, null);
        assertEquals("FR", UnityAndroidTool.GetCountryCode());
    }

    /** A channel that only records the lifecycle calls it receives. */
    private static class RecordingChannel extends AbsFunSDKCommon {
        /**
         * The list is shared with the test, and calls are appended in the order they arrive.
         */
        private final List<String> calls;

        RecordingChannel(List<String> calls) {
            this.calls = calls;
        }

        /**
         * Only pause, resume and back are recorded; the other overrides do nothing.
         */
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { }
        @Override public void onBackPressed() { calls.add("back"); }
        @Override public void onConfigurationChanged(Configuration newConfig) { }
        @Override public void onCreate(Activity activity) { }
        @Override public void onDestroy() { }
        @Override public void onNewIntent(Intent intent) { }
        @Override public void onPause() { calls.add("pause"); }
        @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }
        @Override public void onRestart() { }
        @Override public void onResume() { calls.add("resume"); }
        @Override public void onStart() { }
        @Override public void onStop() { }
    }
}
