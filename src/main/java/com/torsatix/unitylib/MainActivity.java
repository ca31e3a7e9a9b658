/*
 * Unity host activity that sets up shared helpers and routes Android lifecycle and input events to
 * the FunSDKWrapper singleton. onCreate calls super first, publishes itself in the static
 * mainActivity and installs a crash handler that reports to Unity. It then initialises config,
 * preferences, utilities and the Unity bridge, and only after that calls the wrapper's onCreate.
 * Most later overrides call the superclass and then the wrapper, and back-key releases are also
 * sent to Unity as a message.
 */
package com.torsatix.unitylib;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.torsatix.funsdkcommon.ConfigMgr;
import com.torsatix.funsdkcommon.FunSDKCode;
import com.torsatix.funsdkcommon.FunUtils;
import com.torsatix.funsdkcommon.LogUtil;
import com.torsatix.funsdkcommon.SPUtil;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * The handler installed before this activity's own; kept so crashes still reach it after being
	 * reported.
	 */
	private Thread.UncaughtExceptionHandler mDefaultExcetionHandler = null;
	/**
	 * Static reference to the activity, overwritten on every onCreate.
	 */
	public static MainActivity mainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.i("packageName is:" + getPackageName());
		
		LogUtil.i("begin of onCreate");
		
		super.onCreate(savedInstanceState);
		MainActivity.mainActivity = this;

		// Captured before the replacement is installed; reading it afterwards would make the new
		// handler delegate to itself.
		mDefaultExcetionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Log.d("funsdk", "default exception handler:" + (mDefaultExcetionHandler != null ? "true" : "false"));

		// Report uncaught exceptions to Unity, then hand them on to the previous handler
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				if (e != null){
					// Only the frames are reported, as a bracketed, comma-joined list from
					// Arrays.toString; the message and cause are not included.
					String errorStack = Arrays.toString(e.getStackTrace());
					LogUtil.w("caught exception:" + errorStack);
					try {
						JSONObject jsonReq = new JSONObject();
						jsonReq.put("msgType", FunSDKCode.PM_ON_UNCAUGHT_EXCEPTION);
						jsonReq.put("stackTrace", errorStack);
						UnityBridge.UnityMessage(jsonReq.toString());
						try {
							// Waits five seconds on the crashing thread after sending the message,
							// then passes the crash on.
							Thread.sleep(5000);
						} catch (InterruptedException ignored) {
						}
						// With no previous handler, the throwable is rethrown, caught by the
						// catch-all below and printed.
						if (mDefaultExcetionHandler == null) {
							throw e;
						}
						mDefaultExcetionHandler.uncaughtException(t,e);
					} catch (JSONException jsonException) {
						LogUtil.e("JSONObject", jsonException);
					} catch (Throwable throwable) {
						throwable.printStackTrace();
					}
				}
			}
		});

		// These helpers are initialised before the wrapper's onCreate, which may load and start
		// the implementation.
		ConfigMgr.init(this, "fungame_config.json");
		SPUtil.init(this);
		FunUtils.setContext(this);
		UnityBridge.init(this);

		FunSDKWrapper.getInstance().onCreate(this);
		LogUtil.i("end of onCreate");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		FunSDKWrapper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	// 重写onActivityResult
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to the wrapper only; the superclass handler is not invoked.
		LogUtil.i("MainActivity onActivityResult:" + requestCode);
		FunSDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		FunSDKWrapper.getInstance().onRestart();
	}

	@Override
	protected void onStart() {
		LogUtil.i("onStart");
		super.onStart();
		FunSDKWrapper.getInstance().onStart();
	}
	
	@Override
	protected void onResume() {
		LogUtil.i("onResume");
		super.onResume();
		FunSDKWrapper.getInstance().onResume();
	}
	
	@Override
	protected void onPause() {
		LogUtil.i("onPause");
		super.onPause();
		
		FunSDKWrapper.getInstance().onPause();
		
	}
	
	@Override
	protected void onStop() {
		LogUtil.i("onStop");
		super.onStop();
		FunSDKWrapper.getInstance().onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus changes are logged but not forwarded to the wrapper.
		LogUtil.i("onWindowFocusChanged:" + hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FunSDKWrapper.getInstance().onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		// Back-key releases are reported to Unity and still passed to the superclass;
		// onBackPressed separately forwards to the wrapper.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 监听到点击了返回键
			JSONObject jsonReq = new JSONObject();
			try {
				jsonReq.put("msgType", FunSDKCode.PM_ON_BACK_PRESSS);
				UnityBridge.UnityMessage(jsonReq.toString());
			} catch (JSONException e) {
				LogUtil.e("JSONObject:", e);
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		LogUtil.i("onBackPressed");
		super.onBackPressed();
		FunSDKWrapper.getInstance().onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		FunSDKWrapper.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FunSDKWrapper.getInstance().onNewIntent(intent);
	}
}
