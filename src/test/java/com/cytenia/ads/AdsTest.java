/*
 * Runs Robolectric tests of the ads layer through CyteNiaAds. setUp resets the static singletons
 * and maps that would otherwise persist between tests, initialises the platform, waits for a user
 * id and builds a resumed activity. Tests drive the paused main looper with idle(seconds), so
 * delayed loads, shows and timeouts happen at chosen simulated times. A single Rec serves as every
 * listener and turns each callback into a short string, so callback order is checked by comparing
 * rec.log with a list. Other results are read from events logged to FirebaseAnalytics, from
 * ZeusCache and from log lines captured by ShadowLog.
 */
package com.cytenia.ads;

import static com.cytenia.base.AnalyticsTest.writeConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.cytenia.adapter.max.MaxAd;
import com.cytenia.ads.analytics.AdsEventManager;
import com.cytenia.ads.api.CyteNiaAds;
import com.cytenia.ads.api.listener.BannerAdListener;
import com.cytenia.ads.api.listener.InitListener;
import com.cytenia.ads.api.listener.InterstitialAdListener;
import com.cytenia.ads.api.listener.RewardAdLoadListener;
import com.cytenia.ads.api.listener.RewardVideoAdListener;
import com.cytenia.ads.core.AdsParamsManager;
import com.cytenia.ads.plugins.PluginsManager;
import com.cytenia.base.AppConfig;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.api.AdPlatform;
import com.cytenia.base.api.CyteNiaPlatform;
import com.cytenia.base.common.cache.ZeusCache;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.BackendServer;

/**
 * Ads through CyteNiaAds after CyteNiaPlatform.init, with the MAX and UMP stand-ins, and the rules
 * they rest on.
 */
@RunWith(RobolectricTestRunner.class)
// Instrumented so that their System.currentTimeMillis follows the paused looper's clock
@Config(instrumentedPackages = "com.cytenia.ads")
public class AdsTest {
    private Application app;
    private Activity activity;
    private CyteNiaAds ads;
    /**
     * This is the connected network found at setup, kept so that online(true) can put it back
     * after online(false) removes it.
     */
    private NetworkInfo network;
    /**
     * The log starts empty in each test, because JUnit builds a new test instance for every test
     * method.
     */
    private final Rec rec = new Rec();

    // One listener for every callback, in the order heard
    static class Rec implements InitListener, RewardAdLoadListener, RewardVideoAdListener, InterstitialAdListener, BannerAdListener {
        final List<String> log = new ArrayList<>();
        public void onFinish() { log.add("finish"); }
        public void onFailed(String error) { log.add("failed " + error); }
        public void onRewardAdReady() { log.add("ready"); }
        /**
         * Only the code is kept, so tests compare load failures by values such as -1009.
         */
        public void onRewardAdLoadFailed(int code, String error) { log.add("loadFailed " + code); }
        public void onAdShow() { log.add("show"); }
        public void onVideoPlayStart() { log.add("start"); }
        public void onVideoPlayFinish() { log.add("played"); }
        /**
         * The reward video close carries whether the reward was earned, giving "close true", while
         * the no-argument close logs a plain "close".
         */
        public void onAdClose(boolean rewarded) { log.add("close " + rewarded); }
        public void onAdClose() { log.add("close"); }
        public void onAdError(int code, String error) { log.add("error " + code); }
    }

    /**
     * Sets a private static field by reflection. setUp uses it to drop singletons and reset values
     * so each test starts fresh.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Returns the field's current object, so setUp can clear a map in place.
     */
    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Starts BackendServer and clears it, so no state from an earlier test carries over.
        BackendServer.start().clear();
        firebase().reset();
        // Nulling these makes the next getInstance build new objects instead of reusing the
        // previous test's.
        setStatic(CyteNiaAds.class, "sInstance", null);
        setStatic(RewardVideoAdManager.class, "instance", null);
        setStatic(InterstitialAdManager.class, "instance", null);
        setStatic(GdprManager.class, "consentInformation", null);
        setStatic(GdprManager.class, "testDeviceIds", null);
        setStatic(AdsEventManager.class, "lastReportTime", 0L);
        ((Map<?, ?>) getStatic(AdsParamsManager.class, "paramsMap")).clear();
        // Init completes asynchronously, so the loop below waits for the user id it produces.
        CyteNiaPlatform.getInstance().init(app, true, null);
        // This allows up to 20 s of real time (20_000_000_000 ns), idling the main looper every 10
        // ms so that posted init work runs. The assertion after the loop fails the test if no id
        // arrived.
        long end = System.nanoTime() + 20_000_000_000L;
        while (ZeusOSSDK.getInstance().getUserId().isEmpty() && System.nanoTime() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertFalse(ZeusOSSDK.getInstance().getUserId().isEmpty());
        // setup() takes the activity through create, start and resume, so it has a content view
        // for banners.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads = CyteNiaAds.getInstance();
        // This is read before any test goes offline.
        network = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
    }

    private static FirebaseAnalytics firebase() {
        // No context is passed. The tests use the returned instance only to reset events and read
        // the logged events and their last parameters.
        return FirebaseAnalytics.getInstance(null);
    }

    private static void idle(long seconds) {
        // idleFor advances the paused clock and runs every task due by then. idle(0) runs only
        // tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void initAds() {
        // Rec is registered as the init listener and the reward-load listener, so init results and
        // the first reward load both land in rec.log.
        ads.setInitListener(rec).setRewardAdLoadListener(rec).init(activity);
        idle(0);
    }

    /**
     * Overrides the iaaConfig entry that the ad params are read from, so a test can choose the
     * platform, app id and unit ids.
     */
    private void setIaaConfig(String json) throws Exception {
        ((Map<String, String>) getStatic(AppConfig.class, "configMap")).put("iaaConfig", json);
    }

    private void online(boolean online) {
        // Offline means a null active network, so connectivity checks in the code under test see
        // no connection.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online ? network : null);
    }

    // The last log line of the tag that starts so: what MAX was initialised with, what AdjustManager
    // handed to Adjust
    private static String lastLog(String tag, String start) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // found is overwritten on each match, so the last match wins, and it stays null when
            // nothing matches.
            found = item.msg.startsWith(start) ? item.msg : found;
        }
        return found;
    }

    private static int count(String event) {
        // Counts every logging of the event name since setUp reset the events.
        return Collections.frequency(firebase().getLoggedEvents(), event);
    }

    @Test
    public void initChecksConsentReadsParamsAndStartsMax() throws Exception {
        // A null activity fails at once, before the looper runs anything.
        ads.setInitListener(rec).init(null);
        assertEquals(Arrays.asList("failed activity is null"), rec.log);
        rec.log.clear();

        // On the first init outside the EEA, region becomes "0" and consent "1", MAX starts with
        // every configured unit, and a reward video loads.
        initAds();
        assertEquals(Arrays.asList("finish", "ready"), rec.log);
        assertEquals("0", ZeusCache.getInstance().getString("cytenia_eea_region"));
        assertEquals("1", ZeusCache.getInstance().getString("cytenia_eea_consent_result"));
        assertEquals("initialize sdkKey = max_app_id; mediation = max; adUnitIds = [banner_unit_1, inter_unit_1, rv_unit_1]",
                lastLog("AppLovinSdk", "initialize"));

        // A second init on the same instance adds nothing to the log.
        ads.init(activity);
        idle(0);
        assertEquals(Arrays.asList("finish", "ready"), rec.log);

        // On a later start consent can already request ads, so the consent flow completes twice;
        // the ads start once
        setStatic(CyteNiaAds.class, "sInstance", null);
        rec.log.clear();
        CyteNiaAds.getInstance().setInitListener(rec).init(activity);
        idle(0);
        assertEquals(Arrays.asList("finish", "ready"), rec.log);
    }

    @Test
    public void rewardVideoShowsRewardsPaysAndReloads() {
        initAds();
        rec.log.clear();
        // This is true because init already loaded a reward video.
        assertTrue(ads.hasRewardVideoAd());

        ads.showRewardVideoAd(activity, "shop", rec);
        // Thirty seconds cover the whole simulated ad: start, show, the reward and the close with
        // the reward earned.
        idle(30);
        assertEquals(Arrays.asList("start", "show", "played", "close true"), rec.log);
        assertEquals(1, ads.getRVCount());
        // The 0.002 USD revenue goes to Adjust with platform max and adds to the lifetime value.
        assertEquals("adjust trackAdRevenue revenue = 0.002; currency = USD; platform = max", lastLog("com.cytenia.base.a", "adjust trackAdRevenue"));
        assertEquals(0.002, ads.getAdsLTV(), 1e-9);
        // MAX pays USD; the events take micros and give dollars again
        assertEquals(2000, firebase().getLastParams("ads_revenue").getInt("valuemicros"));
        assertEquals(0.002, firebase().getLastParams("ads_revenue").getDouble("value"), 1e-9);
        // The placement "shop" becomes the location parameter of ads_RV_show.
        assertEquals("shop", firebase().getLastParams("ads_RV_show").getString("location"));

        // Offline the load that hasRewardVideoAd starts fails
        online(false);
        // Offline, this answers false, and the load it starts fails with -1009 once the looper
        // runs.
        assertFalse(ads.hasRewardVideoAd());
        idle(0);
        online(true);
        // None ready: the show fails and starts a load
        ads.showRewardVideoAd(activity, "shop", rec);
        idle(0);
        // Entries 4 to 6 follow the four entries of the first show: the offline load failure, the
        // show error 20004 when no ad is ready, and then the new load's ready.
        assertEquals(Arrays.asList("loadFailed -1009", "error 20004", "ready"), rec.log.subList(4, 7));
        assertTrue(ads.hasRewardVideoAd());
    }

    @Test
    public void resumeAfterTwentySecondsClosesAndLateCloseIsSwallowed() {
        initAds();
        rec.log.clear();
        ads.showRewardVideoAd(activity, "shop", rec);
        // Five seconds in, the ad is still playing, so a resume this early closes nothing.
        idle(5);
        CyteNiaPlatform.Lifecycle.onResume();
        idle(2);
        assertEquals(Arrays.asList("start", "show"), rec.log);

        // This resume comes 5 + 2 + 14 = 21 s after the show, past 20 s, so it closes the ad with
        // the reward and logs ads_RV_no_close_callback with network AppLovin.
        idle(14);
        CyteNiaPlatform.Lifecycle.onResume();
        idle(2);
        assertEquals(Arrays.asList("start", "show", "close true"), rec.log);
        assertEquals("AppLovin", firebase().getLastParams("ads_RV_no_close_callback").getString("network"));

        // The ad's own reward and close come at 30 s; the close is not passed on again
        idle(10);
        // At 30 s only the reward's played entry is added, because the close was already reported
        // once.
        assertEquals(Arrays.asList("start", "show", "close true", "played"), rec.log);
    }

    @Test
    public void interstitialLoadsShowsAndStopsAfterFiveFailures() {
        initAds();
        rec.log.clear();
        // No interstitial is ready yet, so the check starts a load that the next idle completes.
        assertFalse(ads.hasInterstitialAd());
        idle(0);
        assertTrue(ads.hasInterstitialAd());

        // With passive_ads_switch set to "2", the show adds nothing to the log.
        writeConfig(app, "passive_ads_switch", "2", 1);
        ads.showInterstitialAd(activity, "level", rec);
        idle(0);
        assertEquals(0, rec.log.size());

        // With the switch set to "0", the show goes through, giving show and then close.
        writeConfig(app, "passive_ads_switch", "0", 2);
        ads.showInterstitialAd(activity, "level", rec);
        idle(0);
        // Offline from here: the load after the close and four more fail, then loading stops
        online(false);
        // Thirty seconds let the ad close and its reload fail offline.
        idle(30);
        // Each check can start a load. After the fifth failure, the remaining checks start none.
        for (int i = 0; i < 6; i++) {
            assertFalse(ads.hasInterstitialAd());
            idle(0);
        }
        assertEquals(Arrays.asList("show", "close", "error -1009", "error -1009", "error -1009", "error -1009", "error -1009"), rec.log);
        // Six requests in all: the first load, which succeeded, and five failed ones.
        assertEquals(6, count("ads_IV_request"));
    }

    @Test
    public void bannerShowsAtGravityAndHides() {
        initAds();
        rec.log.clear();
        // The call with a null activity is ignored, so only the second call adds show.
        ads.showBannerAd(null, Gravity.TOP, rec);
        ads.showBannerAd(activity, Gravity.BOTTOM, rec);
        idle(0);
        assertEquals(Arrays.asList("show"), rec.log);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is added as the last child of the content frame.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof MaxAdView);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Showing the banner reports revenue once.
        assertEquals(1, count("ads_revenue"));

        ads.hideBanner();
        idle(0);
        // hideBanner keeps the view in the frame and sets it to GONE.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void consentOfTestDeviceAndPrivacyOptions() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The test device id is the MD5 of ANDROID_ID as 32 uppercase hex digits, zero-padded by
        // %032X.
        String hashedId = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest("device-1".getBytes("UTF-8"))));
        // A purpose consent of "0" yields consent result "0". Setting it to "1" later yields "1".
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_PurposeConsents", "0").commit();
        // Before any consent info the privacy form fails: no recheck
        ads.showCMPForExistUser(activity);
        idle(0);
        // The result stays empty because nothing was written.
        assertEquals("", ZeusCache.getInstance().getString("cytenia_eea_consent_result"));

        // Debug mode forces the EEA on the listed test device
        ads.setTestDeviceHashIds(Arrays.asList(hashedId));
        // Init treats the listed test device as being in the EEA, so CMP is required and the
        // region is "1".
        initAds();
        assertTrue(ads.isCMPRequired());
        assertEquals("1", ZeusCache.getInstance().getString("cytenia_eea_region"));
        assertEquals("0", ZeusCache.getInstance().getString("cytenia_eea_consent_result"));

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("IABTCF_PurposeConsents", "1").commit();
        // With consent stored as "1", the privacy form now succeeds, and the recheck writes result
        // "1".
        ads.showCMPForExistUser(activity);
        idle(0);
        assertEquals("1", ZeusCache.getInstance().getString("cytenia_eea_consent_result"));
    }

    @Test
    public void rvButtonEventsAreLogged() {
        // The clock of the paused looper starts near 0: move it past the first 3 s window
        idle(4);
        ads.onRVButtonShow("shop");
        ads.onRVButtonClick("shop");
        // A second click inside the same 3 s window is not logged.
        ads.onRVButtonClick("shop");
        idle(4);
        // This click comes 4 s later, in a new window, so it counts, making two clicks in all.
        ads.onRVButtonClick("shop");
        // An empty location logs no rewarded event, so only the "shop" reward counts.
        ads.onGameRewarded("");
        ads.onGameRewarded("shop");
        assertEquals(1, count("ads_RVbutton_show"));
        assertEquals(2, count("ads_RVbutton_click"));
        assertEquals(1, count("ads_RV_rewarded"));
        assertEquals("shop", firebase().getLastParams("ads_RV_rewarded").getString("location"));
    }

    @Test
    public void pluginLookup() throws Exception {
        // Only MAX has a plugin, so ADMOB finds null.
        assertNull(PluginsManager.findAdPlugin(AdPlatform.ADMOB));
        assertTrue(PluginsManager.findAdPlugin(AdPlatform.MAX) instanceof MaxAd);
        // Without a plugin init fails and no ad is reported ready
        setIaaConfig("{\"adPlat\":\"admob\",\"adUnits\":{}}");
        // With adPlat admob no plugin is found, so init fails with that message and nothing loads.
        initAds();
        assertEquals(Arrays.asList("failed ad plugin not found"), rec.log);
        assertFalse(ads.hasRewardVideoAd());
        // A manager with no interstitial has none ready and shows none
        assertFalse(InterstitialAdManager.getInstance().hasInterstitialAd());
        // Showing with no interstitial adds no entry to rec.log.
        InterstitialAdManager.getInstance().show(activity, "level", rec);
        assertEquals(Arrays.asList("failed ad plugin not found"), rec.log);
    }

    @Test
    public void paramsKeepEarlierValuesAndMaxSplitsRewardIds() throws Exception {
        setIaaConfig("{\"adAppId\":\"k\",\"adPlat\":\"max\",\"adUnits\":{\"videoId\":\"v\",\"bannerId\":\"b\"}}");
        // The first params set app id k, platform max, video v and banner b.
        AdsParamsManager.initParams();
        // This config has an empty adPlat and no adAppId, so the earlier platform and app id stay.
        // videoId "r1,r2" replaces v.
        setIaaConfig("{\"adPlat\":\"\",\"adUnits\":{\"videoId\":\"r1,r2\",\"interstitialId\":\"i\"}}");
        initAds();
        assertEquals("k", AdsParamsManager.getAdAppId());
        assertEquals("b", AdsParamsManager.getBannerId());
        assertEquals(AdPlatform.MAX, AdsParamsManager.getAdPlatform());
        // MAX receives b, i, r1 and r2, so the comma-separated reward ids become two units.
        assertTrue(lastLog("AppLovinSdk", "initialize").endsWith("adUnitIds = [b, i, r1, r2]"));
        // Params without adUnits still set the app id and keep the units
        setIaaConfig("{\"adAppId\":\"k2\",\"adPlat\":\"max\"}");
        // Only the app id changes, to k2.
        AdsParamsManager.initParams();
        assertEquals("k2", AdsParamsManager.getAdAppId());
        assertEquals("b", AdsParamsManager.getBannerId());
    }
}
