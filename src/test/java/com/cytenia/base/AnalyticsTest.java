/*
 * Robolectric tests that drive the SDK's analytics path through CyteNiaPlatform and ZeusOSSDK
 * against a local BackendServer. They check what reaches Adjust, Facebook's AppEventsLogger and
 * Firebase Analytics. Before each test, setUp clears the backend's recorded requests and what
 * those three libraries have recorded, so counts and "last params" checks see only the current
 * test's calls. Most tests first call initPlatform, which returns once the backend's user id is
 * cached. The LTV tests pass revenue in millionths (40000 is 0.04) and check the batching each
 * channel applies. The consent tests read the google_dma options of the newest third-party sharing
 * that Adjust recorded.
 */
package com.cytenia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.cytenia.base.analytics.api.CyteNiaAnalytics;
import com.cytenia.base.analytics.debug.DebugLogManager;
import com.cytenia.base.api.CyteNiaPlatform;
import com.cytenia.base.common.cache.ZeusCache;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.BackendServer;

/**
 * Analytics run through CyteNiaPlatform / ZeusOSSDK, and the LtvManager and AdjustManager rules
 * they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Paths as BackendServer records them; server.received looks requests up by these exact
     * strings.
     */
    private static final String NEW_USER = "/api/client/v1/gameuser/newuser";
    private static final String VERIFY = "/api/client/v1/dataconfig/testdevice/verify";
    private static final String SEND_LOG = "/api/client/v1/dataconfig/testsdklog/send";

    private Application app;
    private BackendServer server;
    /**
     * Counts calls to the init completion callback, so a test can check that init finished exactly
     * once.
     */
    private final AtomicInteger initFinished = new AtomicInteger();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // clear drops requests recorded before this test, so server.received lists only this
        // test's traffic.
        server = BackendServer.start();
        server.clear();
        // Adjust, Facebook and Firebase keep what they recorded across tests unless reset here,
        // which would skew the event counts below.
        Adjust.reset();
        AppEventsLogger.clearLoggedEvents();
        firebase().reset();
    }

    private static FirebaseAnalytics firebase() {
        return FirebaseAnalytics.getInstance(null);
    }

    /**
     * Polls for up to 20 s and fails with "timed out" once the deadline passes; a condition that
     * is already true returns at once without idling.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs work that background threads posted to the main looper; without this,
            // main-thread callbacks would not run and the wait would time out.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    // Starts the SDK as the host does and waits for the backend's user id
    private void initPlatform() throws InterruptedException {
        // The completion callback only bumps initFinished; the wait that follows is what ensures
        // the backend's user id has been cached.
        CyteNiaPlatform.getInstance().init(app, true, initFinished::incrementAndGet);
        waitFor(() -> !ZeusOSSDK.getInstance().getUserId().isEmpty());
    }

    /**
     * Counts exact, case-sensitive matches; an empty list gives 0.
     */
    private static int count(List<String> events, String name) {
        int n = 0;
        for (String event : events) {
            n += event.equals(name) ? 1 : 0;
        }
        return n;
    }

    private static String dma(AdjustThirdPartySharing sharing, String key) {
        return sharing.getGranularOption("google_dma", key);
    }

    /**
     * Throws IndexOutOfBoundsException if Adjust has recorded no sharing yet, so call it only
     * after a consent report or an init.
     */
    private static AdjustThirdPartySharing lastSharing() {
        List<AdjustThirdPartySharing> all = Adjust.getThirdPartySharings();
        return all.get(all.size() - 1);
    }

    // A remote config row as the SDK keeps it
    public static void writeConfig(Context context, String name, String value, long timestamp) {
        ConfigStore store = new ConfigStore();
        store.init(context);
        DefaultConfigEntry entry = new DefaultConfigEntry();
        entry.setName(name);
        entry.setValue(value);
        entry.setTimestamp(timestamp);
        assertTrue(store.insertDefaultConfig(entry));
        store.close();
    }

    @Test
    public void initStartsAnalyticsAndFetchesUserId() throws Exception {
        // Written before init so the config step that runs during init finds the CPE network list.
        writeConfig(app, "cpe_networks", "[\"cpe_net\"]", 1);
        initPlatform();

        assertEquals(1, initFinished.get());
        // The config task read the CPE networks
        assertTrue(CpeNetworkManager.getInstance().isCpeNetwork("cpe_net"));
        assertFalse(CpeNetworkManager.getInstance().isCpeNetwork("organic"));
        assertEquals(app, ZeusOSSDK.getInstance().getContext());
        // These values come from the app's bundled config, not from anything this test wrote.
        assertEquals("arkcraft_gp", ZeusOSSDK.getInstance().getAppkey());
        AdjustConfig config = Adjust.getConfig();
        assertEquals("adjust_token_1", config.getAppToken());
        assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, config.getEnvironment());
        assertTrue(AppEventsLogger.getLoggedEvents().contains("fb_mobile_activate_app"));
        // The id the backend made is cached and given to Firebase
        String userId = ZeusOSSDK.getInstance().getUserId();
        // The first newuser request's body must carry the app key.
        assertTrue(server.received(NEW_USER).get(0).body.contains("arkcraft_gp"));
        // Firebase gets the id asynchronously, so the check polls instead of asserting once.
        waitFor(() -> userId.equals(firebase().getUserId()));
        // The task thread runs
        AtomicInteger ran = new AtomicInteger();
        // post hands the task to the SDK's task thread, and the counter proves that thread picks
        // work up.
        ZeusOSSDK.getInstance().post(ran::incrementAndGet);
        waitFor(() -> ran.get() == 1);
    }

    @Test
    public void initPushAsksOncePassesTokenAndTapData() throws Exception {
        initPlatform();
        // These extras make the intent look like a tapped notification; the cytenia_custom_data
        // string is what the callback below must receive.
        Intent tap = new Intent(app, Activity.class)
                .putExtra("google.message_id", "m1")
                .putExtra("cytenia_custom_data", "{\"gift\":7}");
        Activity activity = Robolectric.buildActivity(Activity.class, tap).create().get();
        List<String> pushData = new ArrayList<>();

        CyteNiaPlatform.getInstance().initPush(activity, pushData::add);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // The denial goes through CyteNiaPlatform.Lifecycle, as a host activity would forward it,
        // with the request code the SDK chose.
        CyteNiaPlatform.Lifecycle.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(firebase().getLoggedEvents().contains("push_permission_reject"));
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), Adjust.getPushToken());
        // pushData holds exactly one entry, the raw custom data string from the tap intent.
        assertEquals("[{\"gift\":7}]", pushData.toString());

        // After a denial the platform wants a rationale first: no second request
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        CyteNiaPlatform.getInstance().initPush(activity, null);
        // Only the first initPush asked; with a rationale pending, the second call logs no further
        // request event.
        assertEquals(1, count(firebase().getLoggedEvents(), "push_permission_request"));
    }

    @Test
    public void revenueAndLtv() throws Exception {
        initPlatform();
        ZeusOSSDK sdk = ZeusOSSDK.getInstance();

        // 0.04 then 0.07. The 0.01 total reaches its threshold on each call, so it is sent twice.
        // The 0.05 and 0.1 totals first reach theirs at 0.11. The 0.3 total, at 0.11, stays
        // unsent.
        sdk.saveAdsLTV(40000);
        sdk.saveAdsLTV(70000);
        // 0.11 in all: the 0.01, 0.05 and 0.1 totals reported; ua_revenue_report by the default TAICHI 0.1
        List<String> events = firebase().getLoggedEvents();
        assertEquals(2, count(events, "total_ads_revenue_001"));
        assertEquals(0.11, firebase().getLastParams("total_ads_revenue_005").getDouble("value"), 1e-9);
        assertEquals(1, count(events, "total_ads_revenue_01"));
        assertEquals(0, count(events, "total_ads_revenue_03"));
        assertEquals(0.11, firebase().getLastParams("ua_revenue_report").getDouble("value"), 1e-9);
        assertEquals(0.11, AppEventsLogger.getLastParams("ua_revenue_report").getDouble("value"), 1e-9);

        // Adding 0.4 brings the unsent 0.3 and 0.5 totals to 0.11 + 0.4 = 0.51, so both report
        // 0.51.
        sdk.saveAdsLTV(400000);
        sdk.saveAdsLTV(10000);
        assertEquals(0.51, firebase().getLastParams("total_ads_revenue_03").getDouble("value"), 1e-9);
        assertEquals(0.51, firebase().getLastParams("total_ads_revenue_05").getDouble("value"), 1e-9);
        // Reset after each report: the last 0.01 is reported on its own
        assertEquals(0.01, firebase().getLastParams("total_ads_revenue_001").getDouble("value"), 1e-9);
        // The lifetime ad total keeps every amount (0.04 + 0.07 + 0.4 + 0.01 = 0.52), unlike the
        // per-threshold totals, which reset on each report.
        assertEquals(0.52, sdk.getAdsLTV(), 1e-9);

        // Purchase LTV, counters and the cheat flag are read back through their getters; two
        // saveRVCount calls give 2.
        sdk.savePurchaseLTV(4.99);
        sdk.saveRVCount();
        sdk.saveRVCount();
        sdk.savePayCount();
        sdk.setCheatFlag(true);
        assertEquals(4.99, sdk.getPurchaseLTV(), 1e-9);
        assertEquals(2, sdk.getRVCount());
        assertEquals(1, sdk.getPayCount());
        assertTrue(sdk.getCheatFlag());
        // TAICHI does not report purchases: only the 0.11 and 0.4 batches went to Facebook
        assertEquals(2, count(AppEventsLogger.getLoggedEvents(), "ua_revenue_report"));
    }

    @Test
    public void ltvThresholdsAndValueTypes() throws Exception {
        initPlatform();
        // Timestamp 1000 makes this row newer than any earlier one of the same name;
        // initLtvAnalytics then re-reads the thresholds.
        writeConfig(app, "revenue_report_threshold",
                "{\"fb\":{\"threshold\":0.2,\"valueType\":\"aro\"},\"firebase\":{\"threshold\":0,\"valueType\":\"bld\"}}", 1000);
        LtvManager.getInstance().initLtvAnalytics();
        ZeusOSSDK sdk = ZeusOSSDK.getInstance();

        // ARO 0.2 batches: 0.15 kept, 0.25 sent; BLD without threshold sends each revenue
        sdk.saveAdsLTV(150000);
        assertNull(AppEventsLogger.getLastParams("ua_revenue_report"));
        assertEquals(0.15, firebase().getLastParams("ua_revenue_report").getDouble("value"), 1e-9);
        // Facebook's batch reaches 0.15 + 0.1 = 0.25 ≥ 0.2 and is sent. Firebase sends the 0.1
        // alone.
        sdk.saveAdsLTV(100000);
        assertEquals(0.25, AppEventsLogger.getLastParams("ua_revenue_report").getDouble("value"), 1e-9);
        assertEquals(0.1, firebase().getLastParams("ua_revenue_report").getDouble("value"), 1e-9);
        // ARO sends no purchase
        sdk.savePurchaseLTV(1.5);
        assertEquals(1, count(AppEventsLogger.getLoggedEvents(), "ua_revenue_report"));

        // IAP: ad revenue never, each purchase alone; firebase keeps its BLD rule
        writeConfig(app, "revenue_report_threshold", "{\"fb\":{\"threshold\":0.01,\"valueType\":\"iap\"}}", 2000);
        LtvManager.getInstance().initLtvAnalytics();
        sdk.saveAdsLTV(500000);
        assertEquals(1, count(AppEventsLogger.getLoggedEvents(), "ua_revenue_report"));
        assertEquals(0.5, firebase().getLastParams("ua_revenue_report").getDouble("value"), 1e-9);
        sdk.savePurchaseLTV(2.0);
        assertEquals(2.0, AppEventsLogger.getLastParams("ua_revenue_report").getDouble("value"), 1e-9);
        // The three Firebase reports are the 0.15, 0.1 and 0.5 ad revenues; neither purchase added
        // one.
        assertEquals(3, count(firebase().getLoggedEvents(), "ua_revenue_report"));

        // No threshold given: ARO sends each revenue on its own
        writeConfig(app, "revenue_report_threshold", "{\"fb\":{\"valueType\":\"aro\"}}", 3000);
        LtvManager.getInstance().initLtvAnalytics();
        sdk.saveAdsLTV(10000);
        assertEquals(0.01, AppEventsLogger.getLastParams("ua_revenue_report").getDouble("value"), 1e-9);
    }

    @Test
    public void consentIsSavedAndReported() throws Exception {
        initPlatform();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The stored TCF purpose-consent string starts with "0". With it, the saved result below
        // is "0", and Firebase gets every consent type denied.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_PurposeConsents", "0111").commit();

        // The first argument true is what makes the saved region "1".
        ZeusOSSDK.getInstance().checkUserUmpConsentResult(true, activity);

        assertEquals("1", ZeusCache.getInstance().getString("cytenia_eea_region"));
        assertEquals("0", ZeusCache.getInstance().getString("cytenia_eea_consent_result"));
        assertEquals("0", dma(lastSharing(), "ad_personalization"));
        for (ConsentType type : ConsentType.values()) {
            assertEquals(ConsentStatus.DENIED, firebase().getConsent(type));
        }
        // The next start reads the saved answer
        Adjust.reset();
        AdjustManager.getInstance().init(app, "adjust_token_1", null);
        AdjustThirdPartySharing atStart = Adjust.getThirdPartySharings().get(0);
        assertEquals("1", dma(atStart, "eea"));
        assertEquals("0", dma(atStart, "ad_user_data"));
    }

    @Test
    public void adjustConsentOptions() {
        // No initPlatform here, so the cache AdjustManager reads and writes must be set up by
        // hand.
        ZeusCache.getInstance().init(app);
        AdjustManager adjust = AdjustManager.getInstance();

        // Arguments are region then consent: inside the EEA with consent, ad_personalization is
        // granted.
        adjust.reportUserUmpConsentResult(true, true);
        assertEquals("1", dma(lastSharing(), "eea"));
        assertEquals("1", dma(lastSharing(), "ad_personalization"));
        // Outside the EEA a refusal still grants
        adjust.reportUserUmpConsentResult(false, false);
        assertEquals("0", dma(lastSharing(), "eea"));
        assertEquals("1", dma(lastSharing(), "ad_user_data"));

        // At start only region "1" with result "0" refuses; a missing result consents
        ZeusCache.getInstance().saveString("cytenia_eea_region", "1");
        // An empty saved result counts as missing, so init grants.
        ZeusCache.getInstance().saveString("cytenia_eea_consent_result", "");
        adjust.init(app, "adjust_token_1", null);
        assertEquals("1", dma(lastSharing(), "ad_personalization"));
        ZeusCache.getInstance().saveString("cytenia_eea_region", "0");
        ZeusCache.getInstance().saveString("cytenia_eea_consent_result", "0");
        // Region "0" with result "0" still grants; refusal at start needs both region "1" and
        // result "0".
        adjust.init(app, "adjust_token_1", null);
        assertEquals("0", dma(lastSharing(), "eea"));
        assertEquals("1", dma(lastSharing(), "ad_personalization"));
    }

    @Test
    public void customEventsAndUserPropertiesReachFirebase() throws Exception {
        initPlatform();
        Bundle params = new Bundle();
        params.putString("stage", "7");

        CyteNiaAnalytics.getInstance().setUserProperty("vip_level", "3");
        CyteNiaAnalytics.getInstance().logCustomEvent("level_up");
        CyteNiaAnalytics.getInstance().logCustomEvent("stage_clear", params);

        assertEquals("3", firebase().getUserProperty("vip_level"));
        assertTrue(firebase().getLoggedEvents().contains("level_up"));
        assertEquals("7", firebase().getLastParams("stage_clear").getString("stage"));
    }

    @Test
    public void debugLinesGoOutOnlyOnTestDevice() throws Exception {
        // Not a test device: once the backend has answered so, lines are dropped
        initPlatform();
        // The wait ends once DebugLogManager has logged the backend's verify answer, so the event
        // below is logged while this is known not to be a test device.
        waitFor(() -> ShadowLog.getLogsForTag(DebugLogManager.class.getName()).stream()
                .anyMatch(item -> item.msg.endsWith("isTestDevice = false")));
        CyteNiaAnalytics.getInstance().logCustomEvent("not_sent");

        // A test device gets the SDK lines and later events
        BackendServer.testDevices.add(CyteNiaPlatform.getInstance().getGoogleAdid());
        CyteNiaPlatform.getInstance().init(app, true, null);
        waitFor(() -> sentLogs().contains("cytenia_base") && sentLogs().contains("facebook"));
        CyteNiaAnalytics.getInstance().logCustomEvent("level_up");
        waitFor(() -> sentLogs().contains("level_up"));
        List<BackendServer.Received> verified = server.received(VERIFY);
        // The newest verify request identifies the device by its gps_adid query parameter.
        assertTrue(verified.get(verified.size() - 1).query.contains("gps_adid=" + CyteNiaPlatform.getInstance().getGoogleAdid()));
        assertFalse(sentLogs().contains("not_sent"));
    }

    /**
     * Joins every send-log body into one string, so checks can test for a substring across all
     * uploads.
     */
    private String sentLogs() {
        StringBuilder all = new StringBuilder();
        for (BackendServer.Received received : server.received(SEND_LOG)) {
            all.append(received.body);
        }
        return all.toString();
    }
}
