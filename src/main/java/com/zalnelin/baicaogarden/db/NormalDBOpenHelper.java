/*
 * Holds one SQLiteOpenHelper for the whole process. It is built on the application context so it
 * keeps no activity alive, and it creates the catalogue table on first open.
 */
package com.zalnelin.baicaogarden.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One open helper per process, creating the catalogue table.
 */
public class NormalDBOpenHelper extends SQLiteOpenHelper {
    private static NormalDBOpenHelper instance;

    private NormalDBOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public synchronized static NormalDBOpenHelper getInstance(Context context, String name, int version) {
        // The first caller's name and version are used. Later calls with other values get the same
        // helper.
        if (instance == null) {
            instance = new NormalDBOpenHelper(context.getApplicationContext(), name, version);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CatalogueDBConstant.SQL_CREATE_TABLE_PIC_TOPIC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade reruns the table creation statement on the existing database.
        onCreate(db);
    }
}
