/*
 * Opens a SQLite database through SQLiteOpenHelper and, when the database is first created, makes
 * a userlogin table with an autoincrement id and username and password text columns.
 */
package com.valnonor.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

    public DBHelper(Context context, String name, CursorFactory factory,
            int version) {
        super(context, name, null, version);
    }

    //创建所需的表格userlogin
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The "if not exists" clause lets this statement run without error if the table is already
        // present.
        db.execSQL("create table if not exists userlogin(_id integer primary key autoincrement," +
                "username TEXT,password TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
