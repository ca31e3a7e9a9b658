/*
 * Keeps name/value/timestamp config rows in two SQLite tables, "encryption_config" and
 * "default_config", through a ConfigOpenHelper. init opens the helper and database once, and every
 * other call goes through getDatabase. getDatabase reopens the connection when it was closed and
 * yields null when there is no helper. So before init or after close, lookups return null, inserts
 * return false, and updates and deletes do nothing. Lookups by name return the newest row, while
 * update and delete address one row by its _id.
 */
package com.cytenia.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

public class ConfigStore {
    private SQLiteDatabase database;
    private ConfigOpenHelper openHelper;

    /**
     * Copies one cursor row into an entry. The cursor must already sit on a row whose columns
     * include _id, name, value and timestamp.
     */
    private DefaultConfigEntry parseDefaultConfig(Cursor cursor) {
        DefaultConfigEntry configEntry = new DefaultConfigEntry();
        configEntry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        configEntry.setName(cursor.getString(cursor.getColumnIndex("name")));
        configEntry.setValue(cursor.getString(cursor.getColumnIndex("value")));
        configEntry.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
        return configEntry;
    }

    /**
     * Same column mapping as parseDefaultConfig, applied to rows of the encryption table.
     */
    private EncryptionConfigEntry parseEncryptionConfig(Cursor cursor) {
        EncryptionConfigEntry configEntry = new EncryptionConfigEntry();
        configEntry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        configEntry.setName(cursor.getString(cursor.getColumnIndex("name")));
        configEntry.setValue(cursor.getString(cursor.getColumnIndex("value")));
        configEntry.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
        return configEntry;
    }

    /**
     * Reopens a closed or dropped connection through the helper, so the store keeps working after
     * the database object was closed, as long as the helper remains.
     */
    private SQLiteDatabase getDatabase() {
        if (this.openHelper != null) {
            if (this.database == null || !this.database.isOpen()) {
                this.database = this.openHelper.getWritableDatabase();
            }
            return this.database;
        }
        return null;
    }

    /**
     * Drops both the database and the helper. Because init only builds a helper when none is set,
     * calling init afterwards opens a fresh one.
     */
    public void close() {
        if (this.database != null) {
            this.database.close();
            this.database = null;
        }
        if (this.openHelper != null) {
            this.openHelper.close();
            this.openHelper = null;
        }
    }

    /**
     * Several rows may share a name, so the query sorts by timestamp descending and keeps only the
     * first row. For rows stamped 100 and 200, the 200 row is returned, and no match gives null.
     */
    public EncryptionConfigEntry getEncryptionConfig(String name) {
        SQLiteDatabase database = getDatabase();
        Cursor cursor = null;
        EncryptionConfigEntry encryptionConfigEntry = null;
        if (database != null) {
            try {
                cursor = database.rawQuery(String.format(Locale.ENGLISH, "SELECT * FROM %s WHERE %s = ? ORDER BY %s DESC", "encryption_config", "name", "timestamp"), new String[]{name});
                if (cursor.moveToNext()) {
                    encryptionConfigEntry = parseEncryptionConfig(cursor);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
        return encryptionConfigEntry;
    }

    public boolean insertEncryptionConfig(EncryptionConfigEntry encryptionConfigEntry) {
        SQLiteDatabase database;
        // Adds a new row even when that name already exists. Returns true only when an entry was
        // given, a database is available and insert did not return -1.
        if (!(encryptionConfigEntry == null || (database = getDatabase()) == null || database.insert("encryption_config", null, encryptionConfigEntry.toContentValues()) == -1)) {
            return true;
        }
        return false;
    }

    public void updateEncryptionConfig(EncryptionConfigEntry encryptionConfigEntry) {
        SQLiteDatabase database;
        if (!(encryptionConfigEntry == null || (database = getDatabase()) == null)) {
            // The row is matched by the entry's _id alone; its name plays no part in finding it.
            database.update("encryption_config", encryptionConfigEntry.toContentValues(), "_id = ? ", new String[]{String.valueOf(encryptionConfigEntry.getId())});
        }
    }

    public void deleteEncryptionConfig(EncryptionConfigEntry encryptionConfigEntry) {
        SQLiteDatabase database;
        if (!(encryptionConfigEntry == null || (database = getDatabase()) == null)) {
            database.delete("encryption_config", "_id = ? ", new String[]{String.valueOf(encryptionConfigEntry.getId())});
        }
    }

    /**
     * Same newest-first lookup as getEncryptionConfig, run against default_config.
     */
    public DefaultConfigEntry getDefaultConfig(String name) {
        SQLiteDatabase database = getDatabase();
        Cursor cursor = null;
        DefaultConfigEntry defaultConfigEntry = null;
        if (database != null) {
            try {
                cursor = database.rawQuery(String.format(Locale.ENGLISH, "SELECT * FROM %s WHERE %s = ? ORDER BY %s DESC", "default_config", "name", "timestamp"), new String[]{name});
                if (cursor.moveToNext()) {
                    defaultConfigEntry = parseDefaultConfig(cursor);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
        return defaultConfigEntry;
    }

    /**
     * Like insertEncryptionConfig, a repeated name adds another row rather than replacing the old
     * one.
     */
    public boolean insertDefaultConfig(DefaultConfigEntry defaultConfigEntry) {
        SQLiteDatabase database;
        if (!(defaultConfigEntry == null || (database = getDatabase()) == null || database.insert("default_config", null, defaultConfigEntry.toContentValues()) == -1)) {
            return true;
        }
        return false;
    }

    public void updateDefaultConfig(DefaultConfigEntry defaultConfigEntry) {
        SQLiteDatabase database;
        if (!(defaultConfigEntry == null || (database = getDatabase()) == null)) {
            database.update("default_config", defaultConfigEntry.toContentValues(), "_id = ? ", new String[]{String.valueOf(defaultConfigEntry.getId())});
        }
    }

    public void deleteDefaultConfig(DefaultConfigEntry defaultConfigEntry) {
        SQLiteDatabase database;
        if (!(defaultConfigEntry == null || (database = getDatabase()) == null)) {
            database.delete("default_config", "_id = ? ", new String[]{String.valueOf(defaultConfigEntry.getId())});
        }
    }

    /**
     * Does nothing when the context is null or a helper already exists, so repeated calls keep the
     * first connection.
     */
    public void init(Context context) {
        if (context != null && this.openHelper == null) {
            this.openHelper = new ConfigOpenHelper(context);
            this.database = this.openHelper.getWritableDatabase();
        }
    }
}
