/*
 * Robolectric tests of the public CyteNiaPlatform API against BackendServer: config lookups,
 * fetching and binding the user id, feedback, device ids, versions, key hash, the store link and
 * lifecycle forwarding. setUp clears ZeusOSSDK's static instance by reflection, so each test
 * builds a fresh SDK. The CyteNiaPlatform singleton itself is kept. The init helper starts the
 * platform and waits for the backend's user id before any assertion relies on it.
 */
package com.cytenia.base.api;

import static com.cytenia.base.AnalyticsTest.writeConfig;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.adjust.sdk.Adjust;
import com.cytenia.base.AdjustManager;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.analytics.api.UserIdCallback;
import com.cytenia.base.api.lifecycle.ActivityLifecycleAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CyteNiaPlatformTest {
    private static final String NEWUSER = "/api/client/v1/gameuser/newuser";
    private static final String BINDUSER = "/api/client/v1/gameuser/binduser";
    private static final String FEEDBACK = "/api/client/v1/gamefeedback/feedback";

    private BackendServer server;
    private Application app;
    private final CyteNiaPlatform platform = CyteNiaPlatform.getInstance();

    @Before
    public void setUp() throws Exception {
        // Sets the private static field "instance" to null, so the next ZeusOSSDK.getInstance()
        // creates a new object.
        Field instance = ZeusOSSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = BackendServer.start();
        server.clear();
        app = RuntimeEnvironment.getApplication();
    }

    // Init and wait until its own user id fetch has landed in the cache
    private void init() throws InterruptedException {
        platform.init(app, true, null);
        // Up to 400 polls of 50 ms, about 20 s, then the assert fails if no id has been cached.
        for (int i = 0; i < 400 && ZeusOSSDK.getInstance().getUserId().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertFalse(ZeusOSSDK.getInstance().getUserId().isEmpty());
    }

    /**
     * A failure is queued as "failure <code>", so one poll observes either outcome and an assert
     * can show which one came.
     */
    private static UserIdCallback into(final BlockingQueue<String> queue) {
        return new UserIdCallback() {
            @Override
            public void onSuccess(String userId) {
                queue.add(userId);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                queue.add("failure " + code);
            }
        };
    }

    @Test
    public void configValuesAnswerNewestRow() throws Exception {
        init();
        // Written out of order: timestamp 3000 holds "25", so "25" must be the answer, not the
        // last row written ("5").
        writeConfig(app, "level_cap", "10", 1000);
        writeConfig(app, "level_cap", "25", 3000);
        writeConfig(app, "level_cap", "5", 2000);
        writeConfig(app, "ratio", "0.75", 1);
        writeConfig(app, "switch", "true", 1);
        writeConfig(app, "", "7", 1);

        assertEquals(25L, (long) platform.getConfigLongValue("level_cap"));
        assertEquals("25", platform.getConfigStringValue("level_cap"));
        assertEquals(0.75, platform.getConfigDoubleValue("ratio"), 0);
        assertTrue(platform.getConfigBooleanValue("switch"));
        // A missing key gives "" rather than null; the numeric and boolean lookups fall back to 0,
        // 0.0 and false.
        assertEquals("", platform.getConfigStringValue("missing"));
        // An empty key is not looked up, even though a row of that name exists
        assertEquals(0L, (long) platform.getConfigLongValue(""));
        assertEquals("", platform.getConfigStringValue(null));
        assertFalse(platform.getConfigBooleanValue(""));
        assertEquals(0.0, platform.getConfigDoubleValue(""), 0);
    }

    @Test
    public void userIdComesFromBackendAndBindingAnswersIt() throws Exception {
        init();
        BlockingQueue<String> ids = new LinkedBlockingQueue<>();
        platform.getUserId(into(ids));
        String userId = ids.poll(20, TimeUnit.SECONDS);
        // Only one newuser request exists, the one from init, so getUserId answered from the
        // cached id without asking again.
        assertEquals(1, server.received(NEWUSER).size());
        assertEquals(userId, JSON.parseObject(server.received(NEWUSER).get(0).reply).getString("userId"));

        // An empty or null login id sends no bind request and calls no callback; only "google-42"
        // does, and its callback gets the same user id.
        platform.bindThirdLoginIdToUserId("", into(ids));
        platform.bindThirdLoginIdToUserId(null, into(ids));
        platform.bindThirdLoginIdToUserId("google-42", into(ids));
        assertEquals(userId, ids.poll(20, TimeUnit.SECONDS));
        List<BackendServer.Received> binds = server.received(BINDUSER);
        assertEquals(1, binds.size());
        JSONObject body = JSON.parseObject(binds.get(0).body);
        assertEquals("google-42", body.getString("bindName"));
        assertEquals(userId, body.getString("userId"));
        assertEquals("arkcraft_gp", body.getString("appKey"));
        // Nothing further arrives within 200 ms, which rules out late callbacks from the empty and
        // null calls.
        assertNull(ids.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void feedbackReachesBackendOnlyWithMessageAndCategory() throws Exception {
        init();
        // The first call has no category and the second has empty content; neither reaches the
        // backend.
        platform.reportFeedback("t", "me@example.com", null, "no category");
        platform.reportFeedback("t", "me@example.com", FeedbackCategory.BUG, "");
        platform.reportFeedback(null, "me@example.com", FeedbackCategory.BUG, "crash on start");

        // Waits up to 20 s for the one valid feedback request.
        JSONObject body = JSON.parseObject(server.await(FEEDBACK, 20000).body);
        assertEquals("arkcraft_gp", body.getString("appKey"));
        assertEquals(platform.getGoogleAdid(), body.getString("gpsAdid"));
        assertEquals(platform.getAdjustAdid(), body.getString("adjustAdid"));
        assertEquals("0.0.12", body.getString("appVersion"));
        assertEquals("bug", body.getString("category"));
        assertEquals("crash on start", body.getString("content"));
        // The null first argument arrives as an empty name.
        assertEquals("", body.getString("name"));
        assertEquals(1, server.received(FEEDBACK).size());
    }

    @Test
    public void idsVersionsTimeKeyHashAndStorePage() throws Exception {
        // Before init no activity is started, so the market page needs an initialised SDK.
        platform.launchGooglePlayMarket();
        assertNull(shadowOf(app).getNextStartedActivity());

        init();
        final String[] adjust = new String[2];
        Adjust.getAdid(id -> adjust[0] = id);
        Adjust.getGoogleAdId(app, id -> adjust[1] = id);
        assertNotNull(adjust[0]);
        assertEquals(adjust[0], platform.getAdjustAdid());
        assertEquals(adjust[1], platform.getGoogleAdid());
        assertEquals("1.15.1", platform.getZeusSdkVersionName());
        assertEquals(11510, platform.getZeusSdkVersionCode());
        long before = System.currentTimeMillis();
        long time = platform.getStandardTime();
        assertTrue(time >= before && time <= System.currentTimeMillis());

        // The default package info gives an empty key hash, and a null context gives one too.
        assertEquals("", platform.getKeyHash(app));
        assertEquals("", platform.getKeyHash(null));
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The key hash is the Base64 of the SHA-1 digest of the signature bytes; here those bytes
        // are {1, 2, 3}.
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(new byte[]{1, 2, 3});
        assertEquals(Base64.getEncoder().encodeToString(sha1), platform.getKeyHash(app));

        platform.launchGooglePlayMarket();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The market link is built from the app's package name.
        assertEquals("market://details?id=com.dordevo.arkcraft.free", intent.getDataString());
    }

    @Test
    public void lifecycleCallsReachListeners() {
        final List<String> calls = new ArrayList<>();
        // The array lets the test change what onBackPressed returns after the listener is
        // registered.
        final boolean[] consume = {false};
        ZeusOSSDK.getInstance().addLifecycleListener(new ActivityLifecycleAdapter() {
            public void onCreate(Activity activity) { calls.add("create"); }
            public void onRequestPermissionsResult(int code, String[] p, int[] r) { calls.add("permissions " + code); }
            public void onRestart() { calls.add("restart"); }
            public void onNewIntent(Intent intent) { calls.add("newIntent " + intent.getAction()); }
            public void onStart() { calls.add("start"); }
            public void onResume() { calls.add("resume"); }
            public void onPause() { calls.add("pause"); }
            public void onStop() { calls.add("stop"); }
            public void onDestroy() { calls.add("destroy"); }
            public void onConfigurationChanged(Configuration c) { calls.add("config"); }
            public void onActivityResult(int code, int result, Intent d) { calls.add("result " + code); }
            public boolean onBackPressed() { calls.add("back"); return consume[0]; }
        });
        // AdjustManager hooks Adjust into resume and pause
        AdjustManager.getInstance();
        Adjust.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        CyteNiaPlatform.Lifecycle.onCreate(activity);
        CyteNiaPlatform.Lifecycle.onStart();
        CyteNiaPlatform.Lifecycle.onResume();
        assertTrue(Adjust.isResumed());
        CyteNiaPlatform.Lifecycle.onRequestPermissionsResult(7, new String[0], new int[0]);
        CyteNiaPlatform.Lifecycle.onActivityResult(8, Activity.RESULT_OK, null);
        CyteNiaPlatform.Lifecycle.onNewIntent(new Intent("x"));
        CyteNiaPlatform.Lifecycle.onConfigurationChanged(new Configuration());
        CyteNiaPlatform.Lifecycle.onPause();
        assertFalse(Adjust.isResumed());
        CyteNiaPlatform.Lifecycle.onStop();
        CyteNiaPlatform.Lifecycle.onRestart();
        CyteNiaPlatform.Lifecycle.onDestroy();
        // onBackPressed returns what the listener returns: false first, then true once consume is
        // set.
        assertFalse(CyteNiaPlatform.Lifecycle.onBackPressed());
        consume[0] = true;
        assertTrue(CyteNiaPlatform.Lifecycle.onBackPressed());
        consume[0] = false;
        // The listener sees every call once, in the order the host forwarded them.
        assertEquals(Arrays.asList("create", "start", "resume", "permissions 7", "result 8", "newIntent x", "config",
                "pause", "stop", "restart", "destroy", "back", "back"), calls);
        // onCreate stores the activity as the SDK's current activity.
        assertSame(activity, ZeusOSSDK.getInstance().getActivity());
    }
}
