/*
 * Connects a game's generic SDK interface to ZeusAPI, GoogleBilling and CyteNiaPlatform for login,
 * payment, ads, analytics and activity lifecycle. init stores the activity and game callback in
 * static fields, and later UI, resource and login calls read them from there. login picks a path
 * from a login type saved in SPUtil under a package-based key: the guest path reuses or creates a
 * device id, and every other type shows an inflated panel whose button runs that same guest path.
 * A successful login sends a PM_ON_LOGIN JSON message to the callback, hides the panel and saves
 * the type. enterGame then records the user and player ids and passes the player id on to billing.
 */
package com.torsatix.funsdkyunbuarkoversea;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.torsatix.funsdkcommon.AbsFunSDKCommon;
import com.torsatix.funsdkcommon.ConfigMgr;
import com.torsatix.funsdkcommon.FunSDKCode;
import com.torsatix.funsdkcommon.FunUtils;
import com.torsatix.funsdkcommon.HttpService;
import com.torsatix.funsdkcommon.IFunSDKCallBack;
import com.torsatix.funsdkcommon.LogUtil;
import com.torsatix.funsdkcommon.PermissionMgr;
import com.torsatix.funsdkcommon.SPUtil;
import com.cytenia.base.analytics.api.CyteNiaAnalytics;
import com.cytenia.base.api.CyteNiaPlatform;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The constructor stores this instance in the This field and throws if that field is already set,
 * so the class can be constructed at most once per process.
 */
public class ZeusSDKHelper extends AbsFunSDKCommon {
    private static final String TAG = "ZeusOSSDKHelper >>";
    /**
     * Set by init and cleared by onDestroy, so any method that dereferences it needs init to have
     * run first.
     */
    private static Activity currentActivity = null;
    /**
     * Receives every JSON message sent back to the game: login results and back-button presses.
     */
    private static IFunSDKCallBack callBack = null;

    //login data
    private RelativeLayout _loginPanel = null;

    /**
     * Set by enterGame and by onLoginSuccess, and set to null by logout.
     */
    private String _userId = null;
    private String _playerId = null;

    Runnable _autoLoginDelayRun = null;
    int _autoLoginLeftTime = 3;

    public ZeusSDKHelper() {
        if (This != null) {
            throw new RuntimeException("can not create more than one instance of class " + This.getClass());
        }
        This = this;
    }

    @Override
    public void init(Activity activity, IFunSDKCallBack initCallBack) {
        Log.i(TAG, "logLevel:" + LogUtil.getLogLevel());
        LogUtil.setLogLevel(Log.DEBUG);
        LogUtil.i("begin to call sdk init");
        // The statics are assigned before the third-party init calls, so they are still set if one
        // of those calls throws.
        currentActivity = activity;
        callBack = initCallBack;
        try {
            ZeusAPI.init(activity, initCallBack);
            GoogleBilling.getInstance().init(activity, initCallBack);

            PermissionMgr.setDialogString(activity.getString(R.string.str_fun_sdk_permission_title), activity.getString(R.string.str_fun_sdk_permission_content), activity.getString(R.string.str_fun_sdk_ok));
            LogUtil.i("end to call sdk init");
        } catch (Exception e) {
            LogUtil.w("sdk init", e);
        }
    }

    @Override
    public void submitPlayerInfo(String playerJsonStr) {

    }

    @Override
    public void exchangeCode(String activationcode) {

    }

    @Override
    public void payCash(String orderNo) {

    }

    @Override
    public boolean showAgreement(IFunSDKCallBack callback ) {
        return false;
    }

    @Override
    public void login() {
        Log.i(TAG, "login");
        // getLoginType returns an Integer, and each comparison below unboxes it against an int
        // constant.
        Integer loginType = getLoginType();
        LogUtil.w(TAG + "funsdk_login:" + loginType);
        // Type 4 reuses the stored guest id. Everything else, including the default 0 when nothing
        // is saved, goes to showLoginPanel.
        if (loginType == FunSDKCode.LT_FACEBOOK) {
            showLoginPanel(false);
        } else if (loginType == FunSDKCode.LT_GUEST) {
            guestLogin();
        }else{
            showLoginPanel(false);
        }
    }

    private void doAutoLogin() {
        // Only the guest type starts a login here. For any other saved type this method does
        // nothing.
        Integer loginType = getLoginType();
        if (loginType == FunSDKCode.LT_FACEBOOK) {
            // nothing to do for this login type
        } else if (loginType == FunSDKCode.LT_GUEST) {
            guestLogin();
        }
    }

    @Override
    public void logout() {
        // Only the in-memory user id and billing state are cleared. The saved login type and guest
        // id stay, so the next guest login reuses the same id.
        _userId = null;
        GoogleBilling.getInstance().logout();
    }


    @Override
    public void setPayUrl(String url) {
        LogUtil.w("set pay url:" + url);
        ConfigMgr.setPayUrl(url);
    }

    @Override
    public void pay(String jsonStr) {
        LogUtil.w(TAG + ",pay json:" + jsonStr);
        try {
            JSONObject jo = JSON.parseObject(jsonStr);

            String productId = jo.getString("productId");
            String orderNo = jo.getString("orderNo");
            boolean isSubs = jo.getBooleanValue("isSubs");
            LogUtil.w("pay:" + productId + "," + orderNo + "," + isSubs);

            GoogleBilling.getInstance().pay(productId, orderNo, isSubs);
        } catch (JSONException e) {
            LogUtil.e(TAG + "parse json string:" + jsonStr, e);
        }
    }

    @Override
    public String getPayGoods(String productsStr) {
        return GoogleBilling.getInstance().getProductList(productsStr);
    }

    @Override
    public void userCenter() {
        Log.i(TAG, "usercenter");
    }

    @Override
    public void bindAccount(int accountType, String giftCode) {

    }

    @Override
    public void reviewApp() {
        Log.i(TAG, "reviewapp");
    }

    @Override
    public void trackEvent(int fTrackType, String jsonParam) {
        switch (fTrackType) {
            case FunSDKCode.SDK_TRACK_DORDEVO: {
                try {
                    LogUtil.w(TAG + "dordevo track:" + (jsonParam != null ? jsonParam : "null string"));
                    org.json.JSONObject jsonObject = new org.json.JSONObject(jsonParam);
                    // org.json's getString throws when eventId is missing, and the outer catch
                    // handles it, so no event is sent.
                    String eventId = jsonObject.getString("eventId");
                    if (FunUtils.isStringEmpty(eventId)) {
                        LogUtil.e(TAG + "eventId is null or empty");
                    } else {
                        // eventId is removed so that the remaining keys are exactly the event
                        // parameters or user properties.
                        jsonObject.remove("eventId");
                    }
                    if (FunUtils.isStringEmpty(eventId)) {
                        break;
                    }
                    // For SetUserProps, each remaining key becomes a user property whose value is
                    // turned into text with String.valueOf. For example,
                    // {"eventId":"SetUserProps","vip":3} sets property vip to "3".
                    if (eventId.equals("SetUserProps")) {
                        Map<String, Object> userProps = new HashMap<String, Object>();
                        try {
                            ZeusAPI.jsonToMap(jsonObject, userProps);
                            for (String key : userProps.keySet()
                            ) {
                                String value = String.valueOf(userProps.get(key));
                                CyteNiaAnalytics.getInstance().setUserProperty(key, value);
                            }
                            LogUtil.w(TAG + "dordevo track user props " + userProps.toString());

                        } catch (IOException e) {
                            Log.e(TAG, "dordevo track set user props exception: " + e.toString());
                        }
                    } else {
                        // The length is counted after eventId was removed. {"eventId":"open"} logs
                        // a plain event, while {"eventId":"open","level":5} sends level inside a
                        // Bundle.
                        if (jsonObject.length() == 0) {
                            CyteNiaAnalytics.getInstance().logCustomEvent(eventId);
                            LogUtil.w(TAG + "dordevo track custom eventId: " + eventId);
                        } else {
                            Bundle bundle = new Bundle();
                            try {
                                ZeusAPI.jsonToBundle(jsonObject, bundle);
                                CyteNiaAnalytics.getInstance().logCustomEvent(eventId, bundle);
                                LogUtil.w(TAG + "dordevo track custom event object map:" + bundle.toString());
                            } catch (IOException e) {
                                Log.e(TAG, "dordevo track event json to hashMap exception: " + e.toString());
                            }

                        }
                    }
                } catch (org.json.JSONException e) {
                    LogUtil.e(e.toString());
                }

                break;
            }
        }
    }

    @Override
    public void onBindSuccess(String accountType) {
        try {
            // A non-numeric accountType is only logged: no login type is saved and the guest id is
            // kept.
            int accountTypeInt = Integer.parseInt(accountType);
            if (accountTypeInt == FunSDKCode.SDK_BIND_GOOGLE) {
                saveLoginType(FunSDKCode.LT_GOOGLE);
            } else if (accountTypeInt == FunSDKCode.SDK_BIND_FACEBOOK) {
                saveLoginType(FunSDKCode.LT_FACEBOOK);
            }

            // Any numeric account type, including one that matches neither bind constant, deletes
            // the stored guest id, so a later guest login has to derive a new one.
            deleteGuest();
        } catch (NumberFormatException e) {
            LogUtil.e(e.getMessage());
        }

    }

    @Override
    public void switchAccount() {
        showLoginPanel(false);
    }

    @Override
    public void enterGame(String enterParam) {
        LogUtil.w("enterGame ========:" + (enterParam != null ? enterParam : ""));
        // A null or empty parameter, or unparsable JSON, skips storing the ids, but afterEnterGame
        // still runs below in every case.
        if (enterParam == null || enterParam.isEmpty()) {

        } else {
            try {
                JSONObject jo = JSON.parseObject(enterParam);

                String userId = jo.getString("userId");
                String playerInGame = jo.getString("playerId");

                LogUtil.w("enterGame userId:" + userId);

                _userId = userId;
                _playerId = playerInGame;

                GoogleBilling.getInstance().setPlayerId(playerInGame);
            } catch (JSONException e) {
                LogUtil.e(TAG + "parse json string:" + enterParam, e);
            }
        }

        GoogleBilling.getInstance().afterEnterGame();
    }

    @Override
    public String getPlatformInfoBy(String key) {
        Log.w(TAG, "getPlatformInfoBy: " + key);
        if(key.equals("AdjustGoogleAdId")) {
            return CyteNiaPlatform.getInstance().getGoogleAdid();
        } else if(key.equals("AdjustAdId")) {
            return CyteNiaPlatform.getInstance().getAdjustAdid();
        }

        String packageName = currentActivity.getPackageName();
        int resId = currentActivity.getResources().getIdentifier(key, "string", packageName);
        if(resId <= 0) {
            return "";
        }

        return currentActivity.getString(resId);
    }

    @Override
    public String sensitiveCheck(String content) {
        Log.w(TAG, "sensitive check: " + content);
        return "0";
    }

    @Override
    public void openUrl(String url) {
        currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void exit() {
        Log.w(TAG, "exit game");
    }

    @Override
    public void showRewardAd(String place) {
        ZeusAPI.showRewardAd(place);
    }

    @Override
    public void loadRewardAd() {
        ZeusAPI.loadRewardAd();
    }

    @Override
    public boolean isLoadRewardAd() {
        return ZeusAPI.isRewardAdLoaded();
    }

    @Override
    public void onCreate(Activity activity) {
        LogUtil.w(TAG + "onCreate");
        CyteNiaPlatform.Lifecycle.onCreate(activity);
    }

    @Override
    public void onPause() {
        CyteNiaPlatform.Lifecycle.onPause();
    }

    @Override
    public void onResume() {
        CyteNiaPlatform.Lifecycle.onResume();
    }

    @Override
    public void onStop() {
        CyteNiaPlatform.Lifecycle.onStop();
    }

    @Override
    public void onStart() {
        CyteNiaPlatform.Lifecycle.onStart();
    }

    @Override
    public void onRestart() {
        CyteNiaPlatform.Lifecycle.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        CyteNiaPlatform.Lifecycle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        _loginPanel = null;
        currentActivity = null;
        GoogleBilling.getInstance().onDestroy();
        CyteNiaPlatform.Lifecycle.onDestroy();
    }

    @Override
    public void onBackPressed() {
        LogUtil.w(TAG + "onBackPressed");
        org.json.JSONObject ret = new org.json.JSONObject();
        try {
            ret.put("msgType", FunSDKCode.PM_ON_BACK_PRESSS);
            callBack.invoke(ret.toString());
        } catch (org.json.JSONException e) {
            LogUtil.e("JSONObject:", e);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        CyteNiaPlatform.Lifecycle.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.w("onRequestPermissionsResult:");
        CyteNiaPlatform.Lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CyteNiaPlatform.Lifecycle.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * SPUtil.get is given 0 as the default, so a fresh install reads 0. -1 is returned only when
     * SPUtil.get returns null. The cast assumes the stored value is an Integer, which
     * saveLoginType writes.
     */
    public Integer getLoginType() {
        String loginKey = getLoginTypeKey();

        Object ret = SPUtil.get(loginKey, 0);
        LogUtil.w(TAG + "loginType:" + ret);
        if (ret != null) {
            return (Integer) ret;
        }

        return -1;
    }

    public void saveLoginType(Integer loginType) {
        String loginKey = getLoginTypeKey();
        SPUtil.put(loginKey, loginType);
    }

    /**
     * The panel is hidden first, then the type is saved so that the next login() call takes the
     * same path.
     */
    public void onLoginSuccess(int loginType, String userId) {
        hideLoginPanel();

        saveLoginType(loginType);

        _userId = userId;
    }

    public String getUserId() {
        return _userId;
    }

    public String getPlayerId() {
        return _playerId;
    }

    /**
     * Uses the package name when an activity is known: package a.b gives "a.b_login_type". Without
     * an activity it falls back to a fixed shared key.
     */
    private String getLoginTypeKey() {
        if (currentActivity != null) {
            return currentActivity.getPackageName() + "_login_type";
        }

        return "funsdk_login_type";
    }

    /**
     * The panel is inflated without a parent and added over the activity's content at full size.
     * Only the guest button is wired here.
     */
    public void showLoginPanel(Boolean showLogout) {
        LogUtil.w(TAG + "showLoginPanel");
        // switchAccount calls this from the game's thread, so the views change on the UI thread.
        currentActivity.runOnUiThread(() -> {
            if (_loginPanel == null) {
                _loginPanel = (RelativeLayout) currentActivity.getLayoutInflater().inflate(R.layout.funsdk_google_login, null);
                _loginPanel.findViewById(R.id.btn_guest_login).setOnClickListener(v -> guestLogin());
                currentActivity.addContentView(_loginPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            _loginPanel.setVisibility(View.VISIBLE);
        });
    }

    /**
     * GONE keeps the panel attached to the activity, so showLoginPanel can show it again without
     * inflating it anew.
     */
    private void hideLoginPanel() {
        currentActivity.runOnUiThread(() -> {
            if (_loginPanel != null) _loginPanel.setVisibility(View.GONE);
        });
    }

    private void guestLogin() {
        // The id comes from the first available source: the saved guest id, then
        // Settings.Secure.ANDROID_ID, then a random UUID. It is saved so that later guest logins
        // reuse it.
        String userId = SPUtil.getString(_guestKey_);
        if (FunUtils.isStringEmpty(userId)) {
            userId = Settings.Secure.getString(currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

            if (FunUtils.isStringEmpty(userId)) {
                userId = UUID.randomUUID().toString();
            }

            SPUtil.put(_guestKey_, userId);
        }

        LogUtil.w("guest login:" + userId);

        // A guest has no separate name or token, so the device-derived id fills all three fields.
        onLogin(userId, userId, userId, FunSDKCode.LT_GUEST);
    }

    /**
     * SPUtil key for the guest id. Written by guestLogin and removed by deleteGuest after a bind
     * succeeds.
     */
    static final String _guestKey_ = "_guestAccount_";

    private void deleteGuest() {
        SPUtil.remove(_guestKey_);
    }

    private void onLogin(String userName, String userId, String token, Integer loginType) {
        // The game callback gets the result before onLoginSuccess hides the panel and saves the
        // type. This relies on callBack having been set by init.
        JSONObject ret = new JSONObject();

        try {
            ret.put("msgType", FunSDKCode.PM_ON_LOGIN);

            ret.put("userName", userName);
            ret.put("userId", userId);
            ret.put("token", token);
            ret.put("loginType", loginType.intValue());

            LogUtil.w(TAG + "facebook funsdk_login result: userId:" + userId + ", loginType:" + loginType);
            callBack.invoke(ret.toString());
        } catch (JSONException e) {
            LogUtil.e(e.toString());
        }

        onLoginSuccess(loginType, userId);
    }

    private void startSignIn(String userName, String pwd, String channelName, Integer loginType) {
        // Sends the credentials with a fixed version "1.0" and clientEntranceStatus "DEV". The
        // double-brace HashMap is an anonymous subclass that holds a reference to this helper.
        HttpService.sdkRequest("login", new HashMap<String, String>() {{
            put("userName", userName);
            put("password", pwd);
            put("zoneNo", channelName);
            put("version", "1.0");
            put("mac", FunUtils.getMac());
            put("ip", FunUtils.getIp());
            put("clientEntranceStatus", "DEV");
        }}, response -> {
            try {
                // status 0 with a content object leads to onLogin with the server's userId and
                // token. status 0 without content does nothing. Any other status shows the server
                // message as a toast.
                if (response.getInteger("status") == 0) {
                    JSONObject content = response.getJSONObject("content");
                    if (content != null) {
                        onLogin(userName, content.getString("userId"), content.getString("token"), loginType);
                    }
                } else {
                    FunUtils.showToast(response.getString("message"));
                }
            } catch (JSONException e) {
                LogUtil.e(e.toString());
            }
        });
    }


}
