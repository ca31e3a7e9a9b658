package com.torsatix.unitylib;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.torsatix.unitytool.UnityAndroidTool;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import standin.BackendServer;

/**
 * Does the Unity engine's part: starts the real MainActivity, then plays a script of the game's
 * calls, one a line (see examples/session.txt), and prints each answer and each message the game
 * receives, with the toasts and the activities the SDK starts. The stand-in backend
 * (standin.BackendServer) answers the SDK's and the pay server's requests; ${server} in a line is
 * its address.
 * Run: mvn -q test -Dtest=UnityHostExample -Dscript=examples/session.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private ActivityController<MainActivity> controller;
    private int seen;

    @Test
    public void run() throws Exception {
        String server = BackendServer.start().baseUrl();
        controller = Robolectric.buildActivity(MainActivity.class);
        // The device's own id, as a real device has one.
        Settings.Secure.putString(controller.get().getContentResolver(), Settings.Secure.ANDROID_ID, "host-device-01");
        controller.setup();
        UnityBridge.initUnityMethodName("SDKReceiver", "OnSDKMessage");
        settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "examples/session.txt")))) {
            line = line.trim().replace("${server}", server);
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] parts = line.split(" ", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            switch (parts[0]) {
                case "sdktype":
                    System.out.println("call sdktype -> " + UnityBridge.getSdkTypeStr());
                    break;
                case "country":
                    System.out.println("call country -> " + UnityAndroidTool.GetCountryCode());
                    break;
                case "tap":
                    View view = controller.get().findViewById(controller.get().getResources()
                            .getIdentifier(arg, "id", controller.get().getPackageName()));
                    System.out.println("tap " + arg + (view != null && view.isShown() && view.performClick() ? "" : ": not shown"));
                    break;
                case "back":
                    controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    break;
                case "pause":
                    controller.pause();
                    break;
                case "resume":
                    controller.resume();
                    break;
                case "destroy":
                    controller.pause().stop().destroy();
                    break;
                default:
                    System.out.println("call " + parts[0] + " -> "
                            + UnityBridge.callSDKFun(Integer.parseInt(parts[0]), parts.length > 1 ? arg : null));
            }
            settle();
        }
    }

    /**
     * Runs the main looper until no reply has come for a while (replies may come off other threads),
     * letting the game's clock run on to tasks due within a minute, as time passes in a real game.
     */
    private void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long until = SystemClock.uptimeMillis() + 60_000;
        while (true) {
            if (System.currentTimeMillis() - quietSince >= 300) {
                Duration next = ShadowLooper.shadowMainLooper().getNextScheduledTaskTime();
                if (next.isZero() || next.toMillis() > until) {
                    break;
                }
                ShadowLooper.idleMainLooper(Math.max(0, next.toMillis() - SystemClock.uptimeMillis()), java.util.concurrent.TimeUnit.MILLISECONDS);
                quietSince = System.currentTimeMillis();
            }
            ShadowLooper.idleMainLooper();
            synchronized (UnityPlayer.messages) {
                if (seen < UnityPlayer.messages.size()) {
                    while (seen < UnityPlayer.messages.size()) {
                        System.out.println("to Unity: " + UnityPlayer.messages.get(seen++));
                    }
                    quietSince = System.currentTimeMillis();
                }
            }
            Intent started = Shadows.shadowOf(controller.get()).getNextStartedActivity();
            if (started != null) {
                System.out.println("start activity: " + started.getAction() + " " + started.getDataString());
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
            Thread.sleep(20);
        }
    }
}
