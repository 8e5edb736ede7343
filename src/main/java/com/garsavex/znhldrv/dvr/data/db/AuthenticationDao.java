package com.garsavex.znhldrv.dvr.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garsavex.libcommon.global.AppGlobals;
import com.garsavex.znhldrv.dvr.data.bean.AuthenticationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Licence status per device in SQLite, one row per BSSID. Status 0 = pending, 1 = valid,
 * 2 = expired.
 */
public class AuthenticationDao {

    private static final String TABLE = "authentication";

    private final DbHelper mHelper = new DbHelper(AppGlobals.getApplication());

    /**
     * @return the records still at status 0
     */
    public synchronized List<AuthenticationBean> getUnAuthenication() {
        List<AuthenticationBean> list = new ArrayList<>();
        try (Cursor cursor = mHelper.getReadableDatabase().rawQuery(
                "SELECT ssid, bssid, status FROM " + TABLE + " WHERE status = ?", new String[]{"0"})) {
            while (cursor.moveToNext()) {
                list.add(new AuthenticationBean(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
            }
        } finally {
            mHelper.close();
        }
        return list;
    }

    /**
     * Finds the record whose BSSID, or else whose SSID, equals the key.
     *
     * @return null when there is none
     */
    public synchronized AuthenticationBean getAuthentication(String key) {
        if (key == null) {
            return null;
        }
        try (Cursor cursor = mHelper.getReadableDatabase().rawQuery(
                "SELECT ssid, bssid, status FROM " + TABLE + " WHERE bssid = ? OR ssid = ? ORDER BY bssid = ? DESC LIMIT 1",
                new String[]{key, key, key})) {
            if (cursor.moveToFirst()) {
                return new AuthenticationBean(cursor.getString(0), cursor.getString(1), cursor.getInt(2));
            }
            return null;
        } finally {
            mHelper.close();
        }
    }

    /**
     * Inserts the record, replacing the one with the same BSSID.
     */
    public synchronized void insertAuthentication(AuthenticationBean bean) {
        ContentValues values = new ContentValues();
        values.put("ssid", bean.SSID);
        values.put("bssid", bean.BSSID);
        values.put("status", bean.STATUS);
        try {
            mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            mHelper.close();
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, "authentication.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (bssid TEXT PRIMARY KEY, ssid TEXT, status INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists. Rows are never dropped: that would turn expired devices back
            // into unknown ones.
        }
    }

}
