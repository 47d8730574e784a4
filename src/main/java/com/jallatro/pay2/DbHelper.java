/*
 * Opens the SQLite file "itcast.db" at schema version 1, holding one setting table of key/value
 * text rows. The no-argument constructor takes its Context from PayManager.instance.activity, so
 * that must be set before it is used.
 */
package com.jallatro.pay2;

import com.jallatro.pay.PayManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DbHelper extends SQLiteOpenHelper {

    public DbHelper(){
        super(PayManager.instance.activity,"itcast.db",null,1);
        }
    public DbHelper(Context context){
        super(context,"itcast.db",null,1);
                }
    @Override   
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS setting (id integer primary key autoincrement, key varchar(100), value varchar(100))");
        
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
        // Any version change discards every stored setting, because the table is dropped before it
        // is recreated.
        db.execSQL("DROP TABLE IF EXISTS setting");
        onCreate(db);
        
    }

}
