/*
 * Checks three shared helpers. SPUtil stores values and reads them back by the type of the
 * default, LogUtil drops messages below the level set, and ConfigMgr answers empty values while
 * its config is cleared. The ConfigMgr test swaps private static fields by reflection and puts
 * them back, so later tests still see the loaded config.
 */
package com.torsatix.funsdkcommon;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FunSdkCommonTest {

    @Test
    public void spUtilStoresAndReadsByType() {
        // init comes before any put or get; each get's default has the stored value's type, and a
        // missing key returns the default, here 3.
        SPUtil.init(RuntimeEnvironment.getApplication());
        SPUtil.put("s", "text");
        SPUtil.put("i", 7);
        SPUtil.put("b", true);
        SPUtil.put("l", 9L);
        SPUtil.put("f", 1.5f);
        assertEquals("text", SPUtil.get("s", ""));
        assertEquals(7, SPUtil.get("i", 0));
        assertEquals(true, SPUtil.get("b", false));
        assertEquals(9L, SPUtil.get("l", 0L));
        assertEquals(1.5f, SPUtil.get("f", 0f));
        assertEquals(3, SPUtil.get("absent", 3));
        SPUtil.remove("s");
        // A removed key reads as the empty string.
        assertEquals("", SPUtil.getString("s"));
    }

    @Test
    public void logUtilDropsMessagesBelowTheLevel() {
        int before = LogUtil.getLogLevel();
        try {
            ShadowLog.clear();
            // At WARN, i is dropped while w and e are kept; at ASSERT even e is dropped, which
            // leaves two lines under tag funsdk.
            LogUtil.setLogLevel(Log.WARN);
            LogUtil.i("dropped");
            LogUtil.w("kept warning");
            LogUtil.e("kept error");
            LogUtil.setLogLevel(Log.ASSERT);
            LogUtil.e("dropped too");
            assertEquals(2, ShadowLog.getLogsForTag("funsdk").size());
        } finally {
            // Restores the level so later tests log as before.
            LogUtil.setLogLevel(before);
        }
    }

    @Test
    public void configMgrAnswersEmptyBeforeInitAndDerivesThePayHost() throws Exception {
        Field json = ConfigMgr.class.getDeclaredField("_jsonObj");
        Field payUrl = ConfigMgr.class.getDeclaredField("_payUrl");
        json.setAccessible(true);
        payUrl.setAccessible(true);
        // Kept so the finally block can put the loaded config back.
        Object loaded = json.get(null);
        try {
            json.set(null, null);
            payUrl.set(null, null);
            assertEquals("", ConfigMgr.getString("sdk_type"));
            assertEquals(0, ConfigMgr.getInt("any"));
            assertEquals("", ConfigMgr.getPayUrl());
        } finally {
            json.set(null, loaded);
        }
        // The host is the URL without its path; this URL has no path, so both are equal.
        ConfigMgr.setPayUrl("https://pay.example.test");
        assertEquals("https://pay.example.test", ConfigMgr.getPayHost());
        // Clears the URL again so that no later test sees it.
        payUrl.set(null, null);
    }
}
