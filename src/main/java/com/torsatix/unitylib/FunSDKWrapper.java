/*
 * Picks one SDK implementation at runtime and forwards each overridden call to it, so callers work
 * with whichever SDK library the build contains without compiling against it. initSdkInstant tries
 * three fixed class names in order, then falls back to a class name read from the
 * channel_class.json asset; the first class that loads and constructs becomes mImplSdk. Each
 * forwarding method checks mImplSdk for null and returns a fixed default when no implementation
 * was found. The asset fallback reads _activity, so an activity must be stored before loading
 * runs; init and onCreate both store it first.
 */
package com.torsatix.unitylib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.torsatix.funsdkcommon.AbsFunSDKCommon;
import com.torsatix.funsdkcommon.IFunSDKCallBack;
import com.torsatix.funsdkcommon.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FunSDKWrapper extends AbsFunSDKCommon {
	private final static String TAG = "FunSDKWrapper>>:";
	/**
	 * Candidate implementations, tried in this order by initSdkInstant; the first one present in
	 * the build and constructible is used.
	 */
	private static final String overseaSdkClassName = "com.torsatix.funsdkoversea.FunSDKOversea";
	private static final String internalSdkClassName = "com.torsatix.funsdkinternal.FunSDKInternal";

	private static final String funiapClassName = "com.torsatix.funsdkiap.FunSDKIapWrap";

	/**
	 * Eagerly created single instance; all callers share it and therefore share one mImplSdk.
	 */
	private static final FunSDKWrapper instance = new FunSDKWrapper();

	/**
	 * The loaded implementation; null until initSdkInstant succeeds, and not replaced afterwards
	 * because initSdkInstant returns at once when it is already set.
	 */
	private AbsFunSDKCommon mImplSdk;

	/**
	 * Gives getSdkClassName its asset manager; set by init and onCreate before they start loading.
	 */
	private Activity _activity;

	public static FunSDKWrapper getInstance() {
		return instance;
	}

	/**
	 * Returns the class_name field of the channel_class.json asset, or an empty string when the
	 * asset cannot be opened or read, is not valid JSON, or has no such field (the optString
	 * default).
	 */
	private String getSdkClassName() {
		String classStr = "";
		try {
			InputStream is = this._activity.getAssets().open("channel_class.json");
			// The buffer is sized from available() and filled with a single read of the whole
			// asset.
			int length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer);
			is.close();
			// Decoded with the platform default charset.
			String channelJson = new String(buffer);
			try {
				JSONObject fun_channel = new JSONObject(channelJson);
				classStr = fun_channel.optString("class_name");
			}catch (JSONException e) {
				LogUtil.e(TAG+e.toString());
			}
			LogUtil.i("TAG:,channel_class:"+channelJson+",className:"+classStr);
		}catch (IOException e) {
			LogUtil.e(TAG+e.toString());
		}
		return classStr;
	}

	/**
	 * Loads the implementation at most once, by reflection, stopping at the first candidate that
	 * both loads and constructs. A missing class, a failed construction and a failed cast to
	 * AbsFunSDKCommon are only logged, so the next candidate is tried. If all four attempts fail,
	 * mImplSdk stays null and every forwarding method returns its default.
	 */
	public void initSdkInstant() {
		if (mImplSdk != null) {
			return;
		}
		Class<?> sdkClass = null;
		Object sdkInstance;
		try {
			// sdkClass is declared outside the try so the failure log can name a class that loaded
			// but could not be constructed.
			sdkClass = Class.forName(overseaSdkClassName);
			sdkInstance = sdkClass.newInstance();
			LogUtil.i(TAG + sdkClass + " newInstance ok");
			mImplSdk = (AbsFunSDKCommon) sdkInstance;
			return;
		} catch (ClassNotFoundException e) {
			LogUtil.e(TAG + overseaSdkClassName + " is not found," + e);
		} catch (Exception e) {
			LogUtil.e(TAG + sdkClass + " newInstance failed," + e);
		}

		try {
			sdkClass = Class.forName(internalSdkClassName);
			sdkInstance = sdkClass.newInstance();
			LogUtil.i(TAG + sdkClass + "newInstance ok");
			mImplSdk = (AbsFunSDKCommon) sdkInstance;
			return;
		} catch (ClassNotFoundException e) {
			LogUtil.e(TAG + internalSdkClassName + " is not found," + e);
		} catch (Exception e) {
			LogUtil.e(TAG + sdkClass + " newInstance failed," + e);
		}

		try {
			sdkClass = Class.forName(funiapClassName);
			sdkInstance = sdkClass.newInstance();
			LogUtil.i(TAG + sdkClass + "newInstance ok");
			mImplSdk = (AbsFunSDKCommon) sdkInstance;
			return;
		} catch (ClassNotFoundException e) {
			LogUtil.e(TAG + funiapClassName + " is not found," + e);
		} catch (Exception e) {
			LogUtil.e(TAG + sdkClass + " newInstance failed," + e);
		}
		
		// Reached only when no fixed candidate loaded, since each success above returns. An empty
		// name from getSdkClassName makes Class.forName fail, and that failure is logged.
		if(mImplSdk == null){
			String finalClassName = this.getSdkClassName();
			try {
				sdkClass = Class.forName(finalClassName);
				mImplSdk = (AbsFunSDKCommon) sdkClass.newInstance();
				LogUtil.i(TAG + sdkClass + "newInstance ok");
				return;
			} catch (ClassNotFoundException e) {
				LogUtil.e(TAG + ",final class:" + finalClassName + " is not found," + e);
			} catch (Exception e) {
				LogUtil.e(TAG + sdkClass + " newInstance failed," + e);
			}
		}
	}

	/**
	 * The loaded implementation, or null if loading failed or has not run yet.
	 */
	public AbsFunSDKCommon getmImplSdk() {
		return mImplSdk;
	}

	// --------------------------override funsdkbase method-----------------
	@Override
	public void init(Activity activity, IFunSDKCallBack sdkCallBack) {
		// Stores the activity before loading so the asset fallback can open channel_class.json;
		// the callback reaches the implementation only through its init.
		LogUtil.i(TAG + "start init sdk instance");
		_activity = activity;
		initSdkInstant();
		if (mImplSdk != null) {
			LogUtil.i(TAG + "init sdk instance ok");
			mImplSdk.init(activity, sdkCallBack);
		} else {
			LogUtil.i(TAG + "init sdk instance failed");
		}
	}

	@Override
	public boolean showAgreement(IFunSDKCallBack sdkCallBack) {
		if (this.mImplSdk != null) {
			return this.mImplSdk.showAgreement(sdkCallBack);
		}
		return false;
	}

	@Override
	public boolean canContinue() {
		// With no implementation this reports true, unlike showAgreement and isLoadRewardAd, which
		// report false.
		if (this.mImplSdk != null) {
			return this.mImplSdk.canContinue();
		} else {
		 return true;
		}
		
	}

	@Override
	public void login() {
		if (this.mImplSdk != null) {
			this.mImplSdk.login();
		}
	}

	@Override
	public void logout() {
		if (this.mImplSdk != null) {
			this.mImplSdk.logout();
		}
	}

	@Override
	public void hideLogin() {
		if (this.mImplSdk != null) {
			this.mImplSdk.hideLogin();
		}
	}

	@Override
	public void restartApp() {
		if (this.mImplSdk != null) {
			this.mImplSdk.restartApp();
		}
	}

	@Override
	public void pay(String payInfo) {
		// Logs whether an implementation exists even when the payment is dropped for lack of one.
		LogUtil.w("call pay," + (this.mImplSdk != null ? "sdk ok" : "sdk empty"));
		if (this.mImplSdk != null) {
			this.mImplSdk.pay(payInfo);
		}
	}

	@Override
	public void payCash(String payInfo) {
		if (this.mImplSdk != null) {
			this.mImplSdk.payCash(payInfo);
		}
	}

	@Override
	public void setPayUrl(String url) {
		if (this.mImplSdk != null) {
			this.mImplSdk.setPayUrl(url);
		}
	}

	@Override
	public void openUrl(String url) {
		if (this.mImplSdk != null) {
			this.mImplSdk.openUrl(url);
		}
	}

	@Override
	public void userCenter() {
		if (this.mImplSdk != null) {
			this.mImplSdk.userCenter();
		}

	}
	
	@Override
	public String getPlatformInfoBy(String key){
		if (this.mImplSdk != null) {
			return this.mImplSdk.getPlatformInfoBy(key);
		} else {
			// An empty string is the default when no implementation is loaded.
			return "";
		}
	}

	@Override
	public void bindAccount(int type, String uid) {
		if (this.mImplSdk != null) {
			this.mImplSdk.bindAccount(type, uid);
		}
	}

	@Override
	public void onBindSuccess(String accountType) {
		if (this.mImplSdk != null) {
			this.mImplSdk.onBindSuccess(accountType);
		}
	}

	@Override
	public void switchAccount() {
		if (this.mImplSdk != null) {
			this.mImplSdk.switchAccount();
		}
	}

	@Override
	public void trackEvent(int type, String json) {
		if (this.mImplSdk != null) {
			this.mImplSdk.trackEvent(type, json);
		}
	}

	@Override
	public void enterGame(String info) {
		if (this.mImplSdk != null) {
			this.mImplSdk.enterGame(info);
		}
	}

	@Override
	public void submitPlayerInfo(String info) {
		if (this.mImplSdk != null) {
			this.mImplSdk.submitPlayerInfo(info);
		}
	}

	@Override
	public void exchangeCode(String code) {
		if (this.mImplSdk != null) {
			this.mImplSdk.exchangeCode(code);
		}
	}

	@Override
	public void exit() {
		if (this.mImplSdk != null) {
			this.mImplSdk.exit();
		}
	}

	@Override
	public String getPayGoods(String productsStr) {
		if (this.mImplSdk != null) {
			return this.mImplSdk.getPayGoods(productsStr);
		}
		// Without an implementation, callers get an empty JSON object rather than null.
		return "{}";
	}

	@Override
	public void loadRewardAd() {
		if (this.mImplSdk != null) {
			this.mImplSdk.loadRewardAd();
		}
	}

	@Override
	public void showRewardAd(String info) {
		if (this.mImplSdk != null) {
			this.mImplSdk.showRewardAd(info);
		}
	}

	@Override
	public boolean isLoadRewardAd() {
		if (this.mImplSdk != null) {
			return this.mImplSdk.isLoadRewardAd();
		}
		return false;
	}
	
	@Override
	public void setBlockAd(boolean isBlock){
		if (this.mImplSdk != null) {
			this.mImplSdk.setBlockAd(isBlock);
		}
	}

	@Override
	public String sensitiveCheck(String content){
		if (this.mImplSdk != null) {
			return this.mImplSdk.sensitiveCheck(content);
		}
		// Returns the string "0" when no implementation is loaded.
		return "0";
	}

	@Override
	public void reviewApp() {
		if (this.mImplSdk != null) {
			this.mImplSdk.reviewApp();
		}
	}

	// --------------------------override unity livecycle
	// method---------------
	@Override
	public void onCreate(Activity mainActivity) {
		// May load the implementation before init; the activity is stored for the asset fallback.
		// A later init then skips loading and only calls init on it.
		_activity = mainActivity;
		initSdkInstant();
		LogUtil.i(TAG + ", onCreate mFunSDK " + mImplSdk);
		if (this.mImplSdk != null) {
			this.mImplSdk.onCreate(mainActivity);
		}
	}

	/**
	 * The lifecycle callbacks from here on only forward; with no implementation they do nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (this.mImplSdk != null) {
			this.mImplSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	// 重写onActivityResult
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (this.mImplSdk != null) {
			this.mImplSdk.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onPause() {
		if (this.mImplSdk != null) {
			this.mImplSdk.onPause();
		}
	}

	@Override
	public void onResume() {
		if (this.mImplSdk != null) {
			this.mImplSdk.onResume();
		}
	}

	@Override
	public void onStop() {
		if (this.mImplSdk != null) {
			this.mImplSdk.onStop();
		}
	}

	@Override
	public void onStart() {
		if (this.mImplSdk != null) {
			this.mImplSdk.onStart();
		}
	}

	@Override
	public void onRestart() {
		if (this.mImplSdk != null) {
			this.mImplSdk.onRestart();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (this.mImplSdk != null) {
			this.mImplSdk.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onDestroy() {
		if (this.mImplSdk != null) {
			this.mImplSdk.onDestroy();
		}
	}

	@Override
	public void onBackPressed() {
		if (this.mImplSdk != null) {
			this.mImplSdk.onBackPressed();
		}
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		if (this.mImplSdk != null) {
			this.mImplSdk.onNewIntent(newIntent);
		}
	}

}
