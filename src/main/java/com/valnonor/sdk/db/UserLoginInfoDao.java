/*
 * Keeps the username and password of each account that signs in, in table userlogin of
 * valnonor_user.db through DBHelper, and reads them back as ValnonorUserInfo objects. Rows are
 * ordered by _id, so getUserInfoLast returns the row inserted most recently. saveUserLoginInfo
 * does no duplicate check of its own. Callers can use findUserLoginInfoByName, or delete by name
 * first, to avoid a second row for the same name.
 */
package com.valnonor.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnonor.sdk.domain.ValnonorUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存登录过的账号(表 userlogin)，最近登录的账号在最后
 */
public class UserLoginInfoDao {
    private static UserLoginInfoDao instance;
    private Context context;
    private DBHelper helper;

    private UserLoginInfoDao(Context context) {
        this.context = context;
        helper = new DBHelper(context, "valnonor_user.db", null, 1);
    }

    /**
     * synchronized so two threads cannot build separate helpers at the same time.
     */
    public static synchronized UserLoginInfoDao getInstance(Context context) {
        // The instance is built with the application context, so this comparison keeps it as long
        // as that context stays the same.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UserLoginInfoDao(context.getApplicationContext());
        }
        return instance;
    }

    public boolean findUserLoginInfoByName(String username) {
        // Matches the name exactly, passed as a bound argument.
        Cursor cursor = helper.getReadableDatabase().query("userlogin", null, "username=?",
                new String[]{username}, null, null, null);
        // True when at least one row matched.
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    public void saveUserLoginInfo(String username, String password) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        helper.getWritableDatabase().insert("userlogin", null, values);
    }

    public void deleteUserLoginByName(String username) {
        // Removes every row with that name, duplicates included.
        helper.getWritableDatabase().delete("userlogin", "username=?", new String[]{username});
    }

    public List<ValnonorUserInfo> getUserLoginInfo() {
        List<ValnonorUserInfo> list = new ArrayList<>();
        // An empty table gives an empty list, not null.
        Cursor cursor = helper.getReadableDatabase().query("userlogin", null, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            list.add(read(cursor));
        }
        cursor.close();
        return list;
    }

    public ValnonorUserInfo getUserInfoLast() {
        // Sorted by _id descending with a limit of 1, so this is the newest row. Returns null when
        // the table is empty.
        Cursor cursor = helper.getReadableDatabase().query("userlogin", null, null, null, null, null,
                "_id desc", "1");
        ValnonorUserInfo info = cursor.moveToFirst() ? read(cursor) : null;
        cursor.close();
        return info;
    }

    private ValnonorUserInfo read(Cursor cursor) {
        ValnonorUserInfo info = new ValnonorUserInfo();
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
        info.username = cursor.getString(cursor.getColumnIndexOrThrow("username"));
        info.password = cursor.getString(cursor.getColumnIndexOrThrow("password"));
        return info;
    }
}
