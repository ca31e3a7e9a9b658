/*
 * Robolectric tests of ConfigStore's default and encryption tables, of AppConfig's merge of the
 * bundled asset with the cached "cytenia_config", and of ZeusOSSDK's debug-mode switch. The store
 * test runs the same insert, lookup, update and delete steps on both tables through two helpers.
 * It then checks that the store refuses lookups and inserts once closed.
 */
package com.cytenia.base;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.cytenia.base.common.cache.ZeusCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseStoreAndConfigTest {

    @Test
    public void configStoreOnBothTables() {
        ConfigStore store = new ConfigStore();
        store.init(RuntimeEnvironment.getApplication());
        for (String table : new String[]{"default", "encryption"}) {
            // Rows are inserted with timestamps 1, 3, 2, and the lookup returns "new" (timestamp
            // 3), not the last row inserted.
            assertTrue(insert(store, table, "k", "old", 1));
            assertTrue(insert(store, table, "k", "new", 3));
            assertTrue(insert(store, table, "k", "middle", 2));
            assertEquals("new", value(store, table, "k"));
            assertNull(value(store, table, "none"));
            if (table.equals("default")) {
                DefaultConfigEntry entry = store.getDefaultConfig("k");
                entry.setValue("changed");
                store.updateDefaultConfig(entry);
                assertEquals("changed", value(store, table, "k"));
                store.deleteDefaultConfig(entry);
                // A null entry is refused with false, not an exception.
                assertFalse(store.insertDefaultConfig(null));
            } else {
                EncryptionConfigEntry entry = store.getEncryptionConfig("k");
                entry.setValue("changed");
                store.updateEncryptionConfig(entry);
                assertEquals("changed", value(store, table, "k"));
                store.deleteEncryptionConfig(entry);
                assertFalse(store.insertEncryptionConfig(null));
            }
            // After the newest row is deleted, the row with the next-largest timestamp (2) is
            // found.
            assertEquals("middle", value(store, table, "k"));
        }
        store.close();
        // After close, lookups answer null and inserts false.
        assertNull(store.getDefaultConfig("k"));
        assertNull(store.getEncryptionConfig("k"));
        assertFalse(insert(store, "default", "k", "v", 4));
        assertFalse(insert(store, "encryption", "k", "v", 4));
    }

    /**
     * Picks the table by name; any name other than "default" goes to the encryption table.
     */
    private static boolean insert(ConfigStore store, String table, String name, String value, long timestamp) {
        if (table.equals("default")) {
            DefaultConfigEntry entry = new DefaultConfigEntry();
            entry.setName(name);
            entry.setValue(value);
            entry.setTimestamp(timestamp);
            return store.insertDefaultConfig(entry);
        }
        EncryptionConfigEntry entry = new EncryptionConfigEntry();
        entry.setName(name);
        entry.setValue(value);
        entry.setTimestamp(timestamp);
        return store.insertEncryptionConfig(entry);
    }

    private static String value(ConfigStore store, String table, String name) {
        if (table.equals("default")) {
            DefaultConfigEntry entry = store.getDefaultConfig(name);
            return entry == null ? null : entry.getValue();
        }
        EncryptionConfigEntry entry = store.getEncryptionConfig(name);
        return entry == null ? null : entry.getValue();
    }

    @Test
    public void appConfigTakesAssetThenCache() {
        Application app = RuntimeEnvironment.getApplication();
        ZeusCache.getInstance().init(app);
        ZeusCache.getInstance().saveString("cytenia_config", "{\"iaaConfig\":{\"adPlat\":\"admob\"}}");
        // The cached sections replace the asset's, and the cache keeps them
        AppConfig.init(app);
        assertEquals("arkcraft_gp", AppConfig.getAppKey());
        assertEquals("admob", JSON.parseObject(AppConfig.getIaaConfig()).getString("adPlat"));
        // The cached JSON has no statConfig, so that section still comes from the asset.
        assertEquals("adjust_token_1", JSON.parseObject(AppConfig.getStatConfig()).getString("adjustToken"));
        assertEquals("admob", JSON.parseObject(ZeusCache.getInstance().getString("cytenia_config"))
                .getJSONObject("iaaConfig").getString("adPlat"));

        // Without the asset the cached sections apply, except the IAP config
        ZeusCache.getInstance().saveString("cytenia_config",
                "{\"appKey\":\"other\",\"iaaConfig\":{\"adPlat\":\"admob\"},\"iapConfig\":{\"k\":1}}");
        // Reading assets fails here, so init has only the cache to work from.
        AppConfig.init(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                throw new IllegalStateException("no assets");
            }
        });
        assertEquals("admob", JSON.parseObject(AppConfig.getIaaConfig()).getString("adPlat"));
        // The cached iapConfig is not taken even though it is present.
        assertNull(AppConfig.getIapConfig());
        // The app key stays "arkcraft_gp" although the cache holds "other".
        assertEquals("arkcraft_gp", AppConfig.getAppKey());
    }

    @Test
    public void debugModeTurnsOffOnlyWhenForced() {
        ZeusOSSDK sdk = ZeusOSSDK.getInstance();
        sdk.setDebugMode(true, true);
        sdk.setDebugMode(false, false);
        assertTrue(sdk.isDebugMode());
        sdk.setDebugMode(false, true);
        assertFalse(sdk.isDebugMode());
        sdk.setDebugMode(false, false);
        assertFalse(sdk.isDebugMode());
        sdk.setDebugMode(true, false);
        assertTrue(sdk.isDebugMode());
    }
}
