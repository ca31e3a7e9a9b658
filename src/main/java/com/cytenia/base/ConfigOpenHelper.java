/*
 * Opens the SDK's SQLite config database and creates its two tables the first time the file is
 * made.
 */
package com.cytenia.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's config database: "default_config" and "encryption_config", each with _id, name, value
 * and timestamp.
 */
public class ConfigOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "cytenia_config.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which does nothing, so existing tables
     * stay as they are.
     */
    private static final int DB_VERSION = 1;

    public ConfigOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name has no unique constraint, so several rows may share one name.
        db.execSQL("CREATE TABLE IF NOT EXISTS default_config (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT, timestamp INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS encryption_config (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
