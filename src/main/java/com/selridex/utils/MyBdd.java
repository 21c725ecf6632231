/*
 * Opens the app's SQLite file at version 1, creating a param table of integer id and text value.
 * getLink hands out one writable connection and reopens it lazily when it is null or closed.
 */
package com.selridex.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * La base SQLite de l'app ; la table param sert a BddParam/MyBddParam.
 */
public class MyBdd extends SQLiteOpenHelper {
    private static final String NOM_BDD = "radio.db";
    private static final int VERSION_BDD = 1;

    private SQLiteDatabase db = null;

    public MyBdd(Context context) {
        super(context, NOM_BDD, null, VERSION_BDD);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS param (id INTEGER PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only reruns the CREATE IF NOT EXISTS, so existing rows are kept and no schema
        // change is applied.
        onCreate(db);
    }

    public void open() {
        db = getWritableDatabase();
    }

    public SQLiteDatabase getLink() {
        if (db == null || !db.isOpen())
            open();
        return db;
    }
}
