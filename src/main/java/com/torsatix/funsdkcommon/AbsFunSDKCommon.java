/*
 * Defines the base for a platform SDK adapter that a game shell drives. Subclasses must implement
 * the twelve abstract callbacks, which mirror the Android Activity lifecycle and its result,
 * permission and intent hooks. Every other operation has a do-nothing default that returns a
 * neutral value (empty string, false, "0" or true), so a subclass overrides only what its platform
 * supports. getSdkTypeStr reads ConfigMgr, so ConfigMgr.init should run before it.
 */
package com.torsatix.funsdkcommon;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public abstract class AbsFunSDKCommon {
    /**
     * Shared static instance with public write access; this class never assigns it, so it reads as
     * null until something else sets it.
     */
    public static AbsFunSDKCommon This;

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onBackPressed();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onCreate(Activity activity);

    public abstract void onDestroy();

    public abstract void onNewIntent(Intent intent);

    public abstract void onPause();

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onStart();

    public abstract void onStop();

    /**
     * Yields "" when ConfigMgr has not loaded its JSON or the "sdk_type" key is missing, because
     * getString falls back to an empty string in both cases.
     */
    public String getSdkTypeStr() {
        return ConfigMgr.getString("sdk_type");
    }

    public void submitPlayerInfo(String json) {
    }

    public void pay(String payInfo) {
    }

    public String getPayGoods(String payGoosKey) {
        return "";
    }

    public void payCash(String payInfo) {
    }

    public void login() {
    }

    public void hideLogin() {
    }

    public void logout() {
    }

    public void exchangeCode(String code) {
    }

    public void bindAccount(int bindType, String customParams) {
    }

    public void enterGame(String enterParam) {
    }

    public void switchAccount() {
    }

    public void userCenter() {
    }

    /**
     * The default shows nothing, never invokes cb, and returns false.
     */
    public boolean showAgreement(IFunSDKCallBack cb) {
        return false;
    }

    public void exit() {
    }

    public void openUrl(String url) {
    }

    public void reviewApp() {
    }

    public void restartApp() {
    }

    /**
     * The default returns "0" for any name; callers get the same answer until a subclass overrides
     * it.
     */
    public String sensitiveCheck(String name) {
        return "0";
    }

    public void loadRewardAd() {
    }

    public boolean isLoadRewardAd() {
        return false;
    }

    public void showRewardAd(String param) {
    }

    public void setBlockAd(boolean blockAd) {
    }

    public void init(final Activity a, final IFunSDKCallBack cb) {
    }

    public String getPlatformInfoBy(String platformKey) {
        return "";
    }

    public void setPayUrl(String payUrl) {
    }

    public void trackEvent(int eventType, String paramsStr) {
    }

    public void onBindSuccess(String account) {
    }

    /**
     * The default true lets callers go on.
     */
    public boolean canContinue() {
        return true;
    }
}
