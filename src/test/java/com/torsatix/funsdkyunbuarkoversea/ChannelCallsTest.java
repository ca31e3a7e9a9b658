/*
 * Runs the game's calls end to end, each from the fresh start that ChannelTestBase builds:
 * MainActivity, the Unity receiver, a local backend and cleared billing records. A test sends
 * bridge calls by number through call(), which also runs the main looper. It then inspects what
 * came out: UnityPlayer.messages, toasts, logs, SPUtil values, the BillingClient owned and
 * consumed lists, and the recorded analytics events. Replies made on other threads are polled for
 * with await().
 */
package com.torsatix.funsdkyunbuarkoversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.cytenia.base.api.lifecycle.ActivityLifecycleAdapter;
import com.cytenia.base.api.lifecycle.ActivityLifecycleManager;
import com.torsatix.funsdkcommon.ConfigMgr;
import com.torsatix.funsdkcommon.SPUtil;
import com.torsatix.unitylib.UnityBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;

/** The game's calls, each run from the start through the bridge's call numbers. */
@RunWith(RobolectricTestRunner.class)
public class ChannelCallsTest extends ChannelTestBase {
    /**
     * After call 11 with this body, the app secret is s and the player id is p1; receipts for this
     * player are stored in SPUtil under key p1.
     */
    static final String ENTER = "{\"userId\":\"u1\",\"playerId\":\"p1\",\"appSecret\":\"s\"}";

    private View guestButton() {
        return activity.findViewById(R.id.btn_guest_login);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void startInitsPlatformAdsAndBilling() throws Exception {
        assertTrue(helper != null);
        // At start, a permission dialog is logged with its title, content and OK text joined by
        // commas.
        assertTrue(ShadowLog.getLogsForTag("funsdk").stream().anyMatch(l -> l.msg.equals("permission dialog:"
                + activity.getString(R.string.str_fun_sdk_permission_title) + "," + activity.getString(R.string.str_fun_sdk_permission_content)
                + "," + activity.getString(R.string.str_fun_sdk_ok))));
        // The start reaches the backend's new-user path, and a reward ad loads.
        assertTrue(server.await("/api/client/v1/gameuser/newuser", 20000) != null);
        assertTrue(await(ZeusAPI::isRewardAdLoaded));
        // Billing connected; its setup message waits for enterGame
        assertEquals("{}", call(16, "{\"unsubs\":[\"p1\"]}"));
        // Exactly one product reply, 1007, arrives from another thread.
        assertTrue(await(() -> messages("1007").size() == 1));
        assertTrue(messages("1008").isEmpty());
    }

    @Test
    public void guestLoginLogoutSwitchAndBind() throws Exception {
        // The guest login takes its userId from ANDROID_ID, set here to dev-1.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        // Call 0 returns an empty string and, with no login saved yet, shows the guest button.
        assertEquals("", call(0, null));
        assertEquals(View.VISIBLE, guestButton().getVisibility());
        guestButton().performClick();
        ShadowLooper.idleMainLooper();
        // The click sends 1001 with userId dev-1 and loginType 4, then hides the panel.
        JSONObject login = JSON.parseObject(messages("1001").get(0));
        assertEquals("dev-1", login.getString("userId"));
        assertEquals(4, login.getIntValue("loginType"));
        assertFalse(guestButton().isShown());
        // A second call 0 logs in again with no click, which sends a second matching 1001.
        call(0, null);
        assertEquals(2, messages("1001", "dev-1", "\"loginType\":4").size());
        assertEquals("dev-1", helper.getUserId());
        // Call 1 logs out and clears the user id.
        call(1, null);
        assertNull(helper.getUserId());
        // The game calls from its own thread
        Thread game = new Thread(() -> UnityBridge.callSDKFun(10, null));
        game.start();
        game.join();
        // Call 10 made off the main thread shows the panel only after the main looper runs, and it
        // sends no 1022.
        ShadowLooper.idleMainLooper();
        assertTrue(guestButton().isShown());
        assertTrue(messages("1022").isEmpty());
        guestButton().performClick();
        ShadowLooper.idleMainLooper();
        // Call 13 with 8 sets login type 1 and empties the stored guest key; after 7 and x the
        // type is 2.
        call(13, "8");
        assertEquals(1, (int) helper.getLoginType());
        assertEquals("", SPUtil.getString(ZeusSDKHelper._guestKey_));
        call(13, "7");
        call(13, "x");
        assertEquals(2, (int) helper.getLoginType());
        // Login on the bound account offers the panel again
        call(0, null);
        assertTrue(guestButton().isShown());
    }

    @Test
    public void enterGameDeliversSetupAndResendsReceipts() throws Exception {
        // One receipt is stored under player p1 before enterGame, and one owned, unconsumed
        // purchase sits on account p1; entering the game sends both.
        GoogleBilling.PayInfo stored = new GoogleBilling.PayInfo();
        stored.setOrderId("o-stored");
        stored.setResponseData("{\"purchaseToken\":\"t-stored\"}");
        List<GoogleBilling.PayInfo> list = new ArrayList<>();
        list.add(stored);
        SPUtil.put("p1", JSON.toJSONString(list));
        Purchase owned = new Purchase("{\"productId\":\"p2\",\"purchaseState\":1,\"purchaseToken\":\"t-owned\","
                + "\"obfuscatedAccountId\":\"p1\",\"obfuscatedProfileId\":\"o-owned\"}", "");
        BillingClient.owned.add(owned);

        call(11, ENTER);
        assertEquals("s", ConfigMgr.getAppSecret());
        assertEquals("p1", helper.getPlayerId());
        // Once the player has entered, 1008 arrives with code 0.
        assertEquals(0, JSON.parseObject(messages("1008").get(0)).getIntValue("code"));
        // Both reach /pay/notify: the stored list empties and the owned purchase is consumed.
        assertTrue(await(() -> SPUtil.getString("p1").isEmpty() && BillingClient.consumed.contains(owned)));
        assertEquals(2, server.received("/pay/notify").size());
        String bodies = server.received("/pay/notify").get(0).body + server.received("/pay/notify").get(1).body;
        assertTrue(bodies.contains("o-stored") && bodies.contains("o-owned"));
    }

    @Test
    public void setsPayUrlAndHost() {
        call(12, "http://127.0.0.1:9/pay/notify");
        assertEquals("http://127.0.0.1:9/pay/notify", ConfigMgr.getPayUrl());
        assertEquals("http://127.0.0.1:9", ConfigMgr.getPayHost());
    }

    @Test
    public void productListsComeInOneMessage() throws Exception {
        // Call 16 answers {} at once; subs and unsubs then come back together in a single 1007.
        assertEquals("{}", call(16, "{\"subs\":[\"s1\"],\"unsubs\":[\"p1\",\"p2\"]}"));
        assertTrue(await(() -> messages("1007").size() == 1));
        ShadowLooper.idleMainLooper();
        JSONObject both = JSON.parseObject(messages("1007").get(0));
        assertEquals("s1", both.getJSONArray("subs").getJSONObject(0).getString("productId"));
        assertEquals(2, both.getJSONArray("unsubs").size());
        assertEquals("$0.99", both.getJSONArray("unsubs").getJSONObject(0).getJSONObject("oneTimePurchaseOfferDetails").getString("formattedPrice"));
        assertEquals(1, messages("1007").size());
        // A request with only unsubs still gives one message, and its subs array is empty.
        call(16, "{\"unsubs\":[\"p1\"]}");
        assertTrue(await(() -> messages("1007").size() == 2));
        assertEquals(0, JSON.parseObject(messages("1007").get(1)).getJSONArray("subs").size());
    }

    @Test
    public void payUnpaidPaidRefusedAndBusy() throws Exception {
        String p1 = "{\"productId\":\"p1\",\"orderNo\":\"o1\"}";
        // Before enterGame, pay is refused with the player-id toast.
        call(3, p1);
        assertEquals(activity.getString(R.string.str_fun_sdk_player_id_not_init), toast());
        call(11, ENTER);
        // After enterGame, while BillingClient.paid is false, pay ends with the pay-failed toast
        // and no 1004.
        call(3, p1);
        assertEquals(activity.getString(R.string.str_fun_sdk_pay_failed), toast());
        assertTrue(messages("1004").isEmpty());
        // A purchase on another player's account is not this player's: nothing is stored or sent
        GoogleBilling.getInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                List.of(new Purchase("{\"productId\":\"p1\",\"purchaseState\":1,\"obfuscatedAccountId\":\"p2\",\"obfuscatedProfileId\":\"o-x\"}", "")));
        // Nothing was stored under p1.
        assertTrue(SPUtil.getString("p1").isEmpty());

        // With paid true, one 1004 reports isSuccess true, status 0, productId p1 and orderId o1,
        // and the purchase is consumed.
        BillingClient.paid = true;
        call(3, p1);
        assertTrue(await(() -> !messages("1004").isEmpty() && BillingClient.consumed.size() == 1));
        JSONObject ok = JSON.parseObject(messages("1004").get(0));
        assertTrue(ok.getBooleanValue("isSuccess"));
        assertEquals(0, ok.getIntValue("status"));
        assertEquals("p1", ok.getString("productId"));
        assertEquals("o1", ok.getString("orderId"));
        // A purchase with isSubs set is acknowledged, not consumed: it stays in owned, and
        // consumed stays at 1 until o3.
        call(3, "{\"productId\":\"s1\",\"orderNo\":\"o2\",\"isSubs\":true}");
        assertTrue(await(() -> messages("1004", "o2").size() == 1 && BillingClient.owned.size() == 1 && BillingClient.owned.get(0).isAcknowledged()));

        // The pay server refuses (another secret): status 2, one try counted, retried after 60 s
        BackendServer.appSecret = "other";
        call(3, "{\"productId\":\"p2\",\"orderNo\":\"o3\"}");
        assertTrue(await(() -> messages("1004", "o3", "\"status\":2").size() == 1 && SPUtil.getString("p1").contains("\"tryCount\":1")));
        BackendServer.appSecret = "s";
        // Running 60 seconds of main-looper time starts the retry, which the secret s lets
        // through. The store empties and consumed reaches 2.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(await(() -> SPUtil.getString("p1").isEmpty() && BillingClient.consumed.size() == 2));

        // A second pay while one runs is refused
        UnityBridge.callSDKFun(3, "{\"productId\":\"p2\",\"orderNo\":\"o4\"}");
        // The o4 pay above went straight through UnityBridge.callSDKFun with no idling, so it is
        // still running when o5 arrives, and o5 is refused with the paying toast.
        call(3, "{\"productId\":\"p1\",\"orderNo\":\"o5\"}");
        assertEquals(activity.getString(R.string.str_fun_sdk_pay_paying), toast());
        assertTrue(await(() -> messages("1004", "o4").size() == 1));
        // o5 never started, and the other account's purchase o-x never reached the game.
        assertTrue(messages("o5").isEmpty() && messages("o-x").isEmpty());
    }

    @Test
    public void trackEventsReachAnalytics() {
        // Clears the events recorded by earlier tests on the shared analytics instance.
        firebase().reset();
        // Call 26 logs the event named by eventId, with the other keys as parameters. SetUserProps
        // sets user properties instead, a body with no eventId logs an error, and call 23 logs
        // nothing to analytics.
        call(26, "{\"eventId\":\"Start\"}");
        call(26, "{\"eventId\":\"Lv\",\"n\":3}");
        call(26, "{\"eventId\":\"SetUserProps\",\"vip\":\"1\"}");
        call(26, "{\"n\":3}");
        call(23, "{\"eventId\":\"Other\"}");
        List<String> events = firebase().getLoggedEvents();
        assertTrue(events.contains("Start"));
        assertEquals(3, firebase().getLastParams("Lv").getInt("n"));
        assertEquals("1", firebase().getUserProperty("vip"));
        assertFalse(events.contains("Other") || events.contains("SetUserProps"));
        assertTrue(ShadowLog.getLogsForTag("funsdk").stream().anyMatch(l -> l.msg.contains("eventId")
                && l.type == android.util.Log.ERROR));
    }

    @Test
    public void platformInfo() {
        String[] ids = new String[2];
        // Adjust's ids are fetched here to compare with what call 6 returns for each key.
        Adjust.getGoogleAdId(activity, id -> ids[0] = id);
        Adjust.getAdid(id -> ids[1] = id);
        assertTrue(ids[0] != null && ids[1] != null);
        assertEquals(ids[0], call(6, "AdjustGoogleAdId"));
        assertEquals(ids[1], call(6, "AdjustAdId"));
        assertEquals(activity.getString(com.torsatix.mainres.R.string.app_name), call(6, "app_name"));
        // An unknown key gives an empty string.
        assertEquals("", call(6, "nothing"));
    }

    @Test
    public void rewardAdLoadsAndShows() throws Exception {
        // The ad loaded at start is shown; nothing loads the next one until the game asks
        assertTrue(await(() -> !messages("1011", "onAdLoaded").isEmpty()));
        // Running 31 seconds after call 31 makes the last three 1011 messages show, then reward,
        // then result 1.
        call(31, "place");
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        List<String> shown = messages("1011");
        shown = shown.subList(shown.size() - 3, shown.size());
        assertTrue(shown.get(0).contains("onAdShow") && shown.get(1).contains("onAdReward"));
        assertEquals(1, JSON.parseObject(shown.get(2)).getIntValue("result"));
        int loaded = messages("onAdLoaded").size();
        // Call 30 loads the next ad, adding exactly one onAdLoaded; call 32 then answers true.
        call(30, null);
        assertTrue(await(() -> messages("1011", "onAdLoaded").size() == loaded + 1));
        assertEquals("true", call(32, null));
    }

    @Test
    public void openUrlBackAndLifecycle() {
        List<String> heard = new ArrayList<>();
        // A listener added to the lifecycle manager hears pause and resume in that order.
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
            @Override
            public void onPause() {
                heard.add("pause");
            }

            @Override
            public void onResume() {
                heard.add("resume");
            }
        });
        assertEquals(activity, ActivityLifecycleManager.getInstance().getActivity());
        // Call 4 opens the URL with an ACTION_VIEW intent.
        call(4, "https://example.test");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.test", intent.getDataString());
        controller.pause().resume();
        assertEquals("[pause, resume]", heard.toString());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // One from MainActivity's key handling, one from the channel's onBackPressed
        assertEquals(2, messages("{\"msgType\":1020}").size());
    }

}
