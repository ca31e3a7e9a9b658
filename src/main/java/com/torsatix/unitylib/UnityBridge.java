/*
 * Routes calls from the Unity game to the SDK wrapper and sends messages back. Unity calls
 * callSDKFun with an integer code and a string, and the code picks a handler from a static map
 * that initHandlers fills. init first starts the wrapper with a callback that passes every wrapper
 * message to UnitySendMessage, aimed at the object and method set by initUnityMethodName.
 * initUnityMethodName and init must run before callSDKFun, or messages go to empty names and no
 * code has a handler. Each handler returns a string to Unity, empty when there is no result, and
 * several post their work to the UI thread of MainActivity.
 */
package com.torsatix.unitylib;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.torsatix.funsdkcommon.ConfigMgr;
import com.torsatix.funsdkcommon.FunSDKCode;
import com.torsatix.funsdkcommon.FunUtils;
import com.torsatix.funsdkcommon.IFunSDKCallBack;
import com.torsatix.funsdkcommon.LogUtil;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class UnityBridge {
    private static final String TAG = "UnityBridge>>:";
    /**
     * Empty until initUnityMethodName sets them; UnityMessage uses them as they are.
     */
    private static String objectName = "";
    private static String methodName = "";
    /**
     * Maps each call code to its handler; empty until init runs.
     */
    private static Map<Integer, UnityHandler> handlers = new HashMap<>();
    /**
     * Code of the latest callSDKFun call, read by handlers that serve several codes so they can
     * tell which code was sent.
     */
    private static int callType = 0;


    public static void initUnityMethodName(String object, String method) {
        objectName = object;
        methodName = method;
    }

    /**
     * Reads the static MainActivity.mainActivity field, so handlers that use it need that field
     * set first.
     */
    public static Activity mainActivity() {
        return MainActivity.mainActivity;
    }

    public static void UnityMessage(String msg) {
        UnityPlayer.UnitySendMessage(objectName, methodName, msg);
    }

    public static void init(Activity activity) {
        // Only a warning is logged off the main thread; init goes on anyway.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LogUtil.w(TAG + ",main init not in the main looper");
        } else {
            LogUtil.w(TAG + ",main init");
        }

        // Every message the wrapper sends back is passed to Unity through UnityMessage.
        FunSDKWrapper.getInstance().init(activity, msg -> {
            UnityMessage(msg);
        });

        // Handlers are registered after the wrapper starts, so a callSDKFun before init finds no
        // handler and returns an empty string.
        initHandlers();
    }

    public static Object getSdkInstance() {
        return FunSDKWrapper.getInstance().getmImplSdk();
    }

    private static void initHandlers() {
        LogUtil.i(TAG + "^^^^^^^^^^^^^^^^start init handlers:");
        // 登录
        handlers.put(FunSDKCode.SDK_LOGIN, loginHandler);
        // 注销
        handlers.put(FunSDKCode.SDK_LOGOUT, logoutHandler);
        // 个人中心
        handlers.put(FunSDKCode.SDK_USER_CENTER, userCenterHandler);
        // 评价应用
        handlers.put(FunSDKCode.SDK_REVIEW_APP, reviewAppHandler);
        // 支付
        handlers.put(FunSDKCode.SDK_PAY, payHandler);
        // open url
        handlers.put(FunSDKCode.SDK_OPENURL, openUrlHandler);
        // 获取设备唯一码
        handlers.put(FunSDKCode.SDK_GET_DEVICE_NO, getDeviceNoHandler);
        // 获取渠道信息
        handlers.put(FunSDKCode.SDK_GET_INFO, getPlatformInfoHandler);
        // 事件上报
        handlers.put(FunSDKCode.SDK_TRACK_ADJUST, trackEvent);
        // One trackEvent handler serves all five tracking codes and passes callType to the wrapper
        // to tell them apart.
        handlers.put(FunSDKCode.SDK_TRACK_GA, trackEvent);
        handlers.put(FunSDKCode.SDK_TRACK_FIREBASE, trackEvent);
        handlers.put(FunSDKCode.SDK_TRACK_DORDEVO, trackEvent);
        handlers.put(FunSDKCode.SDK_TRACK_DORDEVO_OS, trackEvent);
        // 绑定账号
        handlers.put(FunSDKCode.SDK_BIND_FACEBOOK, bindAccount);
        // Same pattern: one bindAccount handler for the three binding codes, told apart by
        // callType.
        handlers.put(FunSDKCode.SDK_BIND_GOOGLE, bindAccount);
        handlers.put(FunSDKCode.SDK_BIND_ACCOUNT, bindAccount);
        // 切换帐号
        handlers.put(FunSDKCode.SDK_SWITCH_ACCOUNT, switchAccount);
        // 进入游戏
        handlers.put(FunSDKCode.SDK_ENTER_GAME, enterGame);
        // 设置充值地址
        handlers.put(12, setPayUrl);
        // 绑定成功
        handlers.put(FunSDKCode.SDK_BIND_SUCCESS, onBindSuccess);
        // 请求兑换码
        handlers.put(FunSDKCode.SDK_EXCHANGE_CODE, handleExchangeCode);
        // 退出游戏
        handlers.put(FunSDKCode.SDK_EXIT_GAME, handleExitGame);
        // 请求道具列表
        handlers.put(FunSDKCode.SDK_GET_PAY_GOODS, handleGetPayGoods);
        // 展示协议
        handlers.put(FunSDKCode.SDK_SHOW_AGREEMENT, handleShowAgreement);
        // 充值完成通知
        handlers.put(FunSDKCode.SDK_PAY_CASH_SUCCESS, handlePayCashSuccess);
        // 玩家信息提交
        handlers.put(FunSDKCode.SDK_SUBMIT_PLAYER_IFNO, handlePlayrInfo);
        // 敏感检查
        handlers.put(FunSDKCode.SDK_SENSITIVE_CHECK, handleSensitiveCheck);
        // 更新语言
        handlers.put(FunSDKCode.SDK_SET_LANGUAGE, setLanguage);
        // 隐藏登录
        handlers.put(FunSDKCode.SDK_HIDE_LOGIN, handleHideLogin);
        // 重启游戏
        handlers.put(FunSDKCode.SDK_RESTART_APP, handleRestartApp);


        // 广告相关消息
        // 显示激励视频
        handlers.put(FunSDKCode.SDK_SHOW_REWARD_AD, handleShowRewardAd);
        // 加载激励视频, 无param参数
        handlers.put(FunSDKCode.SDK_LOAD_REWARD_AD, handelLoadRewardAd);
        // 是否已加载激励视频 无参数 返回值:true/false

        handlers.put(FunSDKCode.SDK_IS_LOAD_REWARD_AD, handleIsLoadRewardAd);

        // 设置广告屏蔽
        handlers.put(FunSDKCode.SDK_BLOCK_AD, handleSetBlockAd);
        // 是否可以继续
        handlers.put(FunSDKCode.SDK_CAN_CONTINUE_RUN, handleCanContinue);


        // Code 1000 shows the given string as a long toast.
        handlers.put(1000, showToast);
    }


    /**
     * Login is posted to the UI thread, so the empty result returns before login runs.
     */
    private static final UnityHandler loginHandler = s -> {
        mainActivity().runOnUiThread(() -> FunSDKWrapper.getInstance().login());
        return "";
    };

    private static final UnityHandler userCenterHandler = s -> {
        FunSDKWrapper.getInstance().userCenter();
        return "";
    };

    private static final UnityHandler reviewAppHandler = s -> {
        FunSDKWrapper.getInstance().reviewApp();
        return "";
    };

    private static final UnityHandler payHandler = s -> {
        FunSDKWrapper.getInstance().pay(s);
        return "";
    };

    /**
     * Posted to the UI thread like login; the empty result returns at once.
     */
    private static final UnityHandler openUrlHandler = s -> {
        mainActivity().runOnUiThread(() -> FunSDKWrapper.getInstance().openUrl(s));
        return "";
    };

    private static final UnityHandler logoutHandler = s -> {
        FunSDKWrapper.getInstance().logout();
        return "";
    };

    /**
     * Returns the device's ANDROID_ID from secure settings; the argument is ignored.
     */
    private static final UnityHandler getDeviceNoHandler = s ->
            Settings.Secure.getString(mainActivity().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

    /**
     * The wrapper's result is returned to Unity as it is.
     */
    private static final UnityHandler getPlatformInfoHandler = s ->
            FunSDKWrapper.getInstance().getPlatformInfoBy(s);

    private static final UnityHandler showToast = s -> {
        mainActivity().runOnUiThread(() -> Toast.makeText(mainActivity(), s, Toast.LENGTH_LONG).show());
        return "";
    };

    private static final UnityHandler trackEvent = s -> {
        FunSDKWrapper.getInstance().trackEvent(callType, s);
        return "";
    };

    private static final UnityHandler bindAccount = s -> {
        FunSDKWrapper.getInstance().bindAccount(callType, s);
        return "";
    };

    private static final UnityHandler switchAccount = s -> {
        FunSDKWrapper.getInstance().switchAccount();
        return "";
    };

    /**
     * Reads appSecret from the JSON argument into ConfigMgr. On a parse error it only logs, and
     * enterGame still gets the raw string.
     */
    private static final UnityHandler enterGame = s -> {
        try {
            JSONObject enterParams = JSON.parseObject(s);
            ConfigMgr.setAppSecret(enterParams.getString("appSecret"));
        } catch (JSONException e) {
            LogUtil.e(TAG + "parse json string:" + s, e);
        }

        FunSDKWrapper.getInstance().enterGame(s);
        return "";
    };


    private static final UnityHandler setPayUrl = s -> {
        FunSDKWrapper.getInstance().setPayUrl(s);
        return "";
    };

    private static final UnityHandler onBindSuccess = s -> {
        FunSDKWrapper.getInstance().onBindSuccess(s);
        return "";
    };

    private static final UnityHandler handleExchangeCode = s -> {
        FunSDKWrapper.getInstance().exchangeCode(s);
        return "";
    };

    private static final UnityHandler handleExitGame = s -> {
        FunSDKWrapper.getInstance().exit();
        return "";
    };

    /**
     * Returns the wrapper's result string directly to Unity, as does the sensitive-check handler.
     */
    private static final UnityHandler handleGetPayGoods = s ->
            FunSDKWrapper.getInstance().getPayGoods(s);

    private static final UnityHandler handleSensitiveCheck = s ->
            FunSDKWrapper.getInstance().sensitiveCheck(s);

    /**
     * When showAgreement returns false the agreement message is sent at once; otherwise it is sent
     * when the wrapper calls back.
     */
    private static final UnityHandler handleShowAgreement = s -> {
        boolean ret = FunSDKWrapper.getInstance().showAgreement(new IFunSDKCallBack() {
            @Override
            public void invoke(String msg) {
                notifyAgreement();
            }
        });
        if (!ret) {
            notifyAgreement();
        }
        return "";
    };

    private static final UnityHandler handlePayCashSuccess = s -> {
        FunSDKWrapper.getInstance().payCash(s);
        return "";
    };
    private static final UnityHandler handlePlayrInfo = s -> {
        FunSDKWrapper.getInstance().submitPlayerInfo(s);
        return "";
    };

    private static final UnityHandler handleShowRewardAd = s -> {
        FunSDKWrapper.getInstance().showRewardAd(s);
        return "";
    };

    private static final UnityHandler handelLoadRewardAd = s -> {
        FunSDKWrapper.getInstance().loadRewardAd();
        return "";
    };

    /**
     * The boolean goes to Unity as the string "true" or "false".
     */
    private static final UnityHandler handleIsLoadRewardAd = s -> {
        return FunSDKWrapper.getInstance().isLoadRewardAd() ? "true" : "false";
    };

    private static final UnityHandler handleSetBlockAd = s -> {
        // Only the exact string "true" turns blocking on; "TRUE" or "1" turns it off.
        boolean blockAd = s.equals("true");
        FunSDKWrapper.getInstance().setBlockAd(blockAd);
        return "";
    };

    private static final UnityHandler setLanguage = s -> {
        // A non-numeric argument leaves the id at 0, e.g. "3" gives 3 but "en" gives 0, and the
        // language is set either way.
        int langId = 0;
        try {
            langId = Integer.parseInt(s);
        } catch (NumberFormatException ex) {

        }
        Log.w(TAG, "set language:" + langId);
        FunUtils.SetLanguage(langId);
        return "";
    };

    private static final UnityHandler handleCanContinue = s -> {
        return FunSDKWrapper.getInstance().canContinue() ? "true" : "false";
    };

    private static final UnityHandler handleHideLogin = s -> {
        FunSDKWrapper.getInstance().hideLogin();
        return "";
    };

    private static final UnityHandler handleRestartApp = s -> {
        FunSDKWrapper.getInstance().restartApp();
        return "";
    };


    /**
     * Called from Unity with a code and a string; returns the handler's string, or an empty string
     * when no handler is registered.
     */
    public static String callSDKFun(int type, String msg) {
        // SDK_GET_INFO calls are not logged.
        if (FunSDKCode.SDK_GET_INFO != type)
            LogUtil.w(TAG + "call sdkfun:" + type + "," + (msg != null ? msg : ""));
        // Set before the lookup so shared handlers see the current code.
        callType = type;
        UnityHandler handler;
        if ((handler = handlers.get(type)) != null) {
            return handler.handle(msg);
        }
        LogUtil.e(TAG + "call sdkfun not define handler for type:" + type);
        return "";
    }

    /**
     * Only warns off the main thread and still asks the wrapper.
     */
    public static String getSdkTypeStr() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LogUtil.w("callsdkfun:getSdkTypeStr " + ",not in the main looper");
        }

        return FunSDKWrapper.getInstance().getSdkTypeStr();
    }


    /**
     * Sends Unity a JSON message whose msgType is PM_ON_AGREEMENT; a JSON error is logged and
     * nothing is sent.
     */
    private static void notifyAgreement() {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("msgType", FunSDKCode.PM_ON_AGREEMENT);
            LogUtil.w("agree notify:" + jsonObject.toString());
            UnityMessage(jsonObject.toString());
        } catch (org.json.JSONException e) {
            LogUtil.e("JSONObject", e);
        }
    }
}
