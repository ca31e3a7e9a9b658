package com.torsatix.funsdkcommon;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Static helpers on the SDK context set by setContext.
 */
public class FunUtils {
    private static final String TAG = "FunUtils >>";
    private static Context _context;

    public static void setContext(Context context) {
        _context = context;
    }

    public static boolean isStringEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static void showToast(int resId) {
        showToast(_context.getString(resId));
    }

    /**
     * Shown on the main thread, whatever thread calls it.
     */
    public static void showToast(String msg) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * Applies a FunSDKCode TEXT_* language to the SDK context's resources; 0 or an unknown id
     * applies the device's locale.
     */
    public static void SetLanguage(int langId) {
        Locale locale;
        switch (langId) {
            case FunSDKCode.TEXT_CN:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case FunSDKCode.TEXT_TW:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case FunSDKCode.TEXT_EN:
                locale = Locale.ENGLISH;
                break;
            case FunSDKCode.TEXT_JP:
                locale = Locale.JAPANESE;
                break;
            case FunSDKCode.TEXT_KR:
                locale = Locale.KOREAN;
                break;
            default:
                locale = Locale.getDefault();
                break;
        }
        Resources res = _context.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        LogUtil.i(TAG + "language:" + langId + "," + locale);
    }

    /**
     * The hardware address of this device's wlan0, or "" when it has none.
     */
    public static String getMac() {
        try {
            NetworkInterface nif = NetworkInterface.getByName("wlan0");
            byte[] mac = nif != null ? nif.getHardwareAddress() : null;
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e(TAG + "get mac", e);
            return "";
        }
    }

    /**
     * The first IPv4 address of this device that is not a loopback, or "" when it has none.
     */
    public static String getIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG + "get ip", e);
        }
        return "";
    }
}
