/*
 * Single shared SQLiteOpenHelper for the local database file xifang.db at version 1. onCreate and
 * onUpgrade are empty, so no tables are created or migrated.
 */
package com.taltatix.xifang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库（单例）。DbOperation 目前没有读写任何表，所以没有建表。
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "xifang.db";
    private static final int DB_VERSION = 1;
    private static DBOpenHelper instance;

    private DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls build only one helper. It holds the application
     * context, so no Activity is kept alive by the static field.
     */
    public static synchronized DBOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
