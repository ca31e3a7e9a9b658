/*
 * Loads a JSON configuration from an app asset into one static JSONObject and answers typed
 * lookups by key from it. The fixed-key getters below are thin wrappers over getString and
 * getBool. init must run first: until it succeeds, or if the asset cannot be read or parsed, every
 * lookup returns "", 0 or false. The pay URL, its derived host and the app secret are separate
 * static values set at runtime and are not read from the asset.
 */
package com.torsatix.funsdkcommon;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ConfigMgr {
    private static JSONObject _jsonObj;
    private static String _payHost;
    private static String _appSecret;
    private static String TAG = "ConfigMgr >>";
    private static String _payUrl;

    /**
     * Lines are joined with no separator, so line breaks in the file are dropped. Any failure is
     * only logged, and _jsonObj keeps its previous value, which is null on the first call.
     */
    public static void init(Activity act, String jsonFileName) {
        try {
            AssetManager am = act.getResources().getAssets();
            InputStream input = am.open(jsonFileName);
            InputStreamReader reader = new InputStreamReader(input);
            BufferedReader bf = new BufferedReader(reader);
            StringBuffer sb = new StringBuffer();
            String line = bf.readLine();
            while (line != null) {
                sb.append(line);
                line = bf.readLine();
            }
            bf.close();
            _jsonObj = new JSONObject(sb.toString());
        } catch (Exception e) {
            LogUtil.e(TAG + " init error, json file name:" + jsonFileName, e);
        }
    }

    /**
     * optString returns "" for a missing key and turns a non-string value into its text form.
     */
    public static String getString(String key) {
        if (_jsonObj != null) {
            return _jsonObj.optString(key);
        } else {
            return "";
        }
    }

    public static int getInt(String key) {
        if (_jsonObj != null) {
            return _jsonObj.optInt(key);
        } else {
            return 0;
        }
    }

    public static boolean getBool(String key) {
        if (_jsonObj != null) {
            return _jsonObj.optBoolean(key);
        } else {
            return false;
        }
    }

    public static String getGoogleOauthClientId() {
        return getString("google_oauth_client_id");
    }

    public static String getGooglePayKey() {
        return getString("google_pay_key");
    }

    public static String getFacebookAppId() {
        return getString("facebook_app_id");
    }

    public static String getAppflyerDevKey() {
        return getString("appflyer_dev_key");
    }

    public static String getAdjustToken() {
        return getString("adjust_token");
    }

    public static boolean isAdjustSandBox() {
        return getBool("adjust_sandbox");
    }

    public static String loginUIType() {
        return getString("login_type");
    }

    public static boolean enableAutoLogin() {
        return getBool("auto_login");
    }

    public static boolean isDordevoOSAdMaxDebug() {
        return getBool("dordevo_ad_max_debug");
    }

    /**
     * A value set through setPayUrl takes precedence. When it is null or FunUtils reports it
     * empty, the "fun_game_pay_url" config value is used instead.
     */
    public static String getPayUrl() {
        if (FunUtils.isStringEmpty(_payUrl)) {
            return getString("fun_game_pay_url");
        }
        return _payUrl;
    }

    public static void setPayUrl(String payUrl) {
        _payUrl = payUrl;
        int idx = payUrl.indexOf("://");
        if (idx > 0) {
            int iEnd = payUrl.indexOf("/", idx + 3);
            if (iEnd > 0) {
                payUrl = payUrl.substring(0, iEnd);
            }
        }
        _payHost = payUrl;
        LogUtil.i("pay:" + _payUrl + ",host:" + _payHost);
    }

    public static String getAuthUrl() {
        return getString("FUN_GAME_AUTHURL");
    }

    /**
     * Null until setPayUrl has been called.
     */
    public static String getPayHost() {
        return _payHost;
    }

    public static void setAppSecret(String key) {
        _appSecret = key;
    }

    /**
     * Null until setAppSecret is called, because the secret is not read from the config asset.
     */
    public static String getAppSecret() {
        return _appSecret;
    }
}
