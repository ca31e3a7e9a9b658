package com.cytenia.base;

import android.content.ContentValues;

/**
 * One row of the "default_config" table.
 */
public class DefaultConfigEntry {
    private int id;
    private String name;
    private String value;
    private long timestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    // _id is left out: the table assigns it on insert and update matches on it
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        values.put("timestamp", timestamp);
        return values;
    }
}
