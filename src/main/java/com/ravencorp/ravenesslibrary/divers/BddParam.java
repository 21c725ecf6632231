/*
 * Stores app settings as text in the SQLite table param(id, value), one row per integer key, with
 * typed helpers built on getParam and setParam for the device id, launch counters, rating and ad
 * flags. Booleans are stored as "1" or "0" and counters as decimal text.
 */
package com.ravencorp.ravenesslibrary.divers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.UUID;

/**
 * Parametres sous des cles entieres dans la table param(id, value).
 * Les cles 10000+ sont celles de cette classe.
 */
public class BddParam {
    private static final int IDENTIFIANT = 10001;
    private static final int NB_LAUNCH = 10006;
    private static final int NB_LAUNCH_WITHOUT_CLICK = 10007;
    private static final int RATING_DONE = 10008;
    private static final int ADS_REMOVED = 10009;

    protected SQLiteDatabase db;

    public BddParam(SQLiteDatabase db) {
        this.db = db;
    }

    public void setParam(int id, String value) {
        // INSERT OR REPLACE overwrites the value when the id conflicts with an existing key, so
        // the same call serves both the first and later writes.
        db.execSQL("INSERT OR REPLACE INTO param (id, value) VALUES (?, ?)", new Object[]{id, value});
    }

    public void setParam(int id, int value) {
        setParam(id, String.valueOf(value));
    }

    /**
     * "" quand la cle n'existe pas.
     */
    public String getParam(int id) {
        return getParam(id, "");
    }

    public String getParam(int id, String defaut) {
        Cursor c = db.rawQuery("SELECT value FROM param WHERE id = ?", new String[]{String.valueOf(id)});
        try {
            // A missing row and a NULL value both fall back to defaut; the finally closes the
            // cursor on every path, including the returns.
            if (c.moveToFirst() && !c.isNull(0))
                return c.getString(0);
            return defaut;
        } finally {
            c.close();
        }
    }

    /**
     * Identifiant de l'appareil : un UUID tire une fois puis garde.
     */
    public String getIdentifiant(Context context) {
        String id = getParam(IDENTIFIANT);
        // An empty value means none was stored yet; after the first call the stored UUID is
        // returned unchanged.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            setParam(IDENTIFIANT, id);
        }
        return id;
    }

    public void resetNbLaunchWithoutClick() {
        setParam(NB_LAUNCH_WITHOUT_CLICK, 0);
    }

    public void addNbLaunchWithoutClick() {
        // Read, then write: a stored "2" becomes "3", and a missing key reads as "0" and becomes
        // "1".
        setParam(NB_LAUNCH_WITHOUT_CLICK, getNbLaunchWithoutClick() + 1);
    }

    public int getNbLaunchWithoutClick() {
        // parseInt throws NumberFormatException if the stored text is not an integer.
        return Integer.parseInt(getParam(NB_LAUNCH_WITHOUT_CLICK, "0"));
    }

    public int getNbLaunch() {
        return Integer.parseInt(getParam(NB_LAUNCH, "0"));
    }

    public boolean isRatingDone() {
        // Only "1" counts as true; a missing key reads as "" and gives false.
        return getParam(RATING_DONE).equals("1");
    }

    public boolean isAdsRemoved() {
        return getParam(ADS_REMOVED).equals("1");
    }

    public void setAdsRemoved(boolean removed) {
        setParam(ADS_REMOVED, removed ? "1" : "0");
    }
}
