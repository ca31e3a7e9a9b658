/*
 * Checks the rules under the game's calls. Stored receipts are retried and then dropped, a receipt
 * that can't be signed is refused, and billing response codes become failure messages. Other tests
 * check which JSON values jsonToBundle keeps and under which key the login type is saved. Every
 * test shares ChannelTestBase's fresh start, local backend and message helpers.
 */
package com.torsatix.funsdkyunbuarkoversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.torsatix.funsdkcommon.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;

/** The rules the game's calls rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest extends ChannelTestBase {

    /**
     * Builds a stored receipt whose token is t- plus the order id, with the given try count.
     */
    private static GoogleBilling.PayInfo info(String orderId, int tryCount) {
        GoogleBilling.PayInfo info = new GoogleBilling.PayInfo();
        info.setOrderId(orderId);
        info.setPurchaseToken("t-" + orderId);
        info.setResponseData("{}");
        info.setTryCount(tryCount);
        return info;
    }

    @Test
    public void storedReceiptsAreCountedRemovedByOrderAndDroppedAfterTenTries() throws Exception {
        call(11, ChannelCallsTest.ENTER);
        List<GoogleBilling.PayInfo> list = new ArrayList<>();
        // a has had 10 tries already, and two entries share order b.
        list.add(info("a", 10));
        list.add(info("b", 3));
        list.add(info("b", 0));
        SPUtil.put("p1", JSON.toJSONString(list));
        // Under another secret the backend refuses each notify, so tries are counted.
        BackendServer.appSecret = "other";
        GoogleBilling.getInstance().reNotifyAnyProduct();
        // "a" is dropped unsent; both "b" entries are sent and counted
        assertTrue(await(() -> !SPUtil.getString("p1").contains("\"orderId\":\"a\"")
                && SPUtil.getString("p1").contains("\"tryCount\":5") && SPUtil.getString("p1").contains("\"tryCount\":2")));
        // tryCount 5 and 2 come from 3 and 0, each raised twice. Each of the two refused sends
        // counts every entry with order b.
        assertEquals(2, server.received("/pay/notify").size());
        assertTrue(server.received("/pay/notify").stream().allMatch(r -> r.body.contains("orderId=b")));
        BackendServer.appSecret = "s";
        // With the right secret the retry succeeds and the stored list empties.
        GoogleBilling.getInstance().reNotifyAnyProduct();
        assertTrue(await(() -> SPUtil.getString("p1").isEmpty()));
    }

    @Test
    public void receiptThatCantBeSignedIsRefused() throws Exception {
        // enterGame without an app secret: the paid purchase's notify fails, and nothing is sent
        call(11, "{\"userId\":\"u1\",\"playerId\":\"p1\"}");
        BillingClient.paid = true;
        call(3, "{\"productId\":\"p1\",\"orderNo\":\"o1\"}");
        // The failure comes back as status 2 and is counted once in the store, yet /pay/notify
        // received nothing.
        assertTrue(await(() -> messages("1004", "o1", "\"status\":2").size() == 1 && SPUtil.getString("p1").contains("\"tryCount\":1")));
        assertTrue(server.received("/pay/notify").isEmpty());
    }

    @Test
    public void failedPurchaseNamesTheResponseCode() {
        // One code of each kind, plus 99, which has no name, and USER_CANCELED last, with no entry
        // in names.
        int[] codes = {BillingResponseCode.FEATURE_NOT_SUPPORTED, BillingResponseCode.SERVICE_DISCONNECTED,
                BillingResponseCode.SERVICE_UNAVAILABLE, BillingResponseCode.BILLING_UNAVAILABLE,
                BillingResponseCode.ITEM_UNAVAILABLE, BillingResponseCode.DEVELOPER_ERROR, BillingResponseCode.ERROR,
                BillingResponseCode.ITEM_ALREADY_OWNED, BillingResponseCode.ITEM_NOT_OWNED,
                BillingResponseCode.SERVICE_TIMEOUT, 99, BillingResponseCode.USER_CANCELED};
        String[] names = {"FEATURE_NOT_SUPPORTED", "SERVICE_DISCONNECTED", "SERVICE_UNAVAILABLE", "BILLING_UNAVAILABLE",
                "ITEM_UNAVAILABLE", "DEVELOPER_ERROR", "ERROR", "ITEM_ALREADY_OWNED", "ITEM_NOT_OWNED",
                "SERVICE_TIMEOUT", "unknown error"};
        for (int code : codes) {
            // Each result is delivered with no purchases.
            GoogleBilling.getInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(), null);
        }
        GoogleBilling.getInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.ERROR)
                .setDebugMessage("kept").build(), null);
        List<String> failed = messages("1004");
        // A user cancel sends nothing; a debug message is kept as it is
        assertEquals(names.length + 1, failed.size());
        // The first eleven messages pair in order with names and codes, each with status 1; code
        // 99 reads unknown error.
        for (int i = 0; i < names.length; i++) {
            JSONObject msg = JSON.parseObject(failed.get(i));
            assertEquals(names[i], msg.getString("errorMessage"));
            assertEquals(codes[i], msg.getIntValue("errorCode"));
            assertEquals(1, msg.getIntValue("status"));
        }
        // The extra ERROR result carries a debug message, and that message is reported instead of
        // the name.
        assertEquals("kept", JSON.parseObject(failed.get(names.length)).getString("errorMessage"));
    }

    @Test
    public void jsonToBundleKeepsStringsAndInts() throws Exception {
        Bundle bundle = new Bundle();
        // Six entries go in and four come out; only s and i are checked by value.
        ZeusAPI.jsonToBundle(new org.json.JSONObject("{\"s\":\"a\",\"i\":3,\"d\":1.5,\"l\":3000000000,\"b\":true,\"o\":{}}"), bundle);
        assertEquals("a", bundle.getString("s"));
        assertEquals(3, bundle.getInt("i"));
        assertEquals(4, bundle.size());
    }

    @Test
    public void loginTypeKeyIsPerPackage() {
        // With an activity, the key is the package name plus _login_type.
        helper.saveLoginType(4);
        assertEquals(4, SPUtil.get(activity.getPackageName() + "_login_type", 0));
        // Without an activity the shared key is read, where nothing is saved
        controller.pause().stop().destroy();
        assertEquals(0, (int) helper.getLoginType());
        // Without an activity, a save goes to the shared key.
        helper.saveLoginType(1);
        assertEquals(1, SPUtil.get("funsdk_login_type", 0));
    }
}
