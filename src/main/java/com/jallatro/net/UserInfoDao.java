/*
 * Reads and writes the myinfo table through a GameDbHelper. Each method opens its own database
 * handle and closes it before returning. Saving is an upsert keyed on uid inside one transaction.
 * Loading without a key reads only the first row, so with several saved accounts the row returned
 * depends on table order. Password lookup accepts either the numeric uid or the account name.
 */
package com.jallatro.net;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * UserInfoDao -- CRUD for personal information in the local SQLite database.
 */
public final class UserInfoDao {

    /** Database helper; used for all read/write operations. */
    private GameDbHelper helper;

    public UserInfoDao() {
        this.helper = new GameDbHelper();
    }

    public final UserInfo loadUserInfo() {
        SQLiteDatabase sqLiteDatabase = this.helper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select uid,uname,sex,headidx,upwd,uiv,gold from myinfo", null);
        UserInfo userInfo = new UserInfo();
        // Only the first row is read. An empty table returns the constructor defaults, such as uid
        // 0 and sex 1.
        if (cursor.moveToNext()) {
            userInfo.uid = cursor.getInt(0);
            userInfo.uname = cursor.getString(1);
            userInfo.sex = cursor.getInt(2);
            userInfo.headIndex = cursor.getInt(3);
            userInfo.upwd = cursor.getString(4);
            userInfo.uiv = cursor.getString(5);
            userInfo.gold = cursor.getInt(6);
        }
        cursor.close();
        sqLiteDatabase.close();
        return userInfo;
    }

    /** The password saved for the account with this uid or name; null when none is saved. */
    public final String loadPassword(String account) {
        SQLiteDatabase sqLiteDatabase = this.helper.getReadableDatabase();
        // The same string is bound to both parameters, so "42" matches uid 42 or a user named
        // "42".
        Cursor cursor = sqLiteDatabase.rawQuery("select upwd from myinfo where uid=? or uname=?", new String[]{account, account});
        String password = cursor.moveToNext() ? cursor.getString(0) : null;
        cursor.close();
        sqLiteDatabase.close();
        return password;
    }

    public final boolean saveUserInfo(UserInfo self) {
        boolean success = true;
        SQLiteDatabase sqLiteDatabase = this.helper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            Cursor cursor = sqLiteDatabase.rawQuery("select * from myinfo where uid=?", new String[]{String.valueOf(self.uid)});
            String existingUid = null;
            // Only whether a row exists matters, and the loop keeps the last row's first column.
            while (cursor.moveToNext()) {
                existingUid = cursor.getString(0);
            }
            cursor.close();
            if (existingUid != null) {
                // Rewrites the seven mapped columns for that uid and leaves any other columns
                // untouched.
                sqLiteDatabase.execSQL("update myinfo set uid=?,uname=?,sex=?,headidx=?,upwd=?,uiv=?,gold=? where uid=?", new String[]{self.uid + "", self.uname, self.sex + "", self.headIndex + "", self.upwd, self.uiv, self.gold + "", self.uid + ""});
            } else {
                sqLiteDatabase.execSQL("insert into myinfo (uid,uname,sex,headidx,upwd,uiv,gold) values(?,?,?,?,?,?,?)", new String[]{self.uid + "", self.uname, self.sex + "", self.headIndex + "", self.upwd, self.uiv, self.gold + ""});
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception exception) {
            exception.printStackTrace();
            success = false;
        }
        // If setTransactionSuccessful was not reached, endTransaction rolls the upsert back and
        // the method returns false.
        sqLiteDatabase.endTransaction();
        sqLiteDatabase.close();
        return success;
    }

    public final void clearUserInfo() {
        SQLiteDatabase sqLiteDatabase = this.helper.getWritableDatabase();
        // Removes every saved account, not just the current one.
        sqLiteDatabase.execSQL("delete from myinfo");
        sqLiteDatabase.close();
    }
}
