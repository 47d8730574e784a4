/*
 * Opens the local SQLite file game.db at schema version 1 on the context GameContext provides.
 * onCreate adds the myinfo table for the user's record, and onUpgrade changes nothing.
 */
package com.jallatro.net;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * GameDbHelper -- the local database that keeps the user's own record (table myinfo).
 */
final class GameDbHelper extends SQLiteOpenHelper {
    GameDbHelper() {
        super(GameContext.getContext(), "game.db", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS myinfo (uid integer, uname text, sex integer, headidx integer, upwd text, uiv text, gold integer)");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
