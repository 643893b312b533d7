package com.drabefen.fastmeetingcloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone meeting's local contact list, kept in SQLite; one row per phone number.
 */
public class ContactsDao {

    private static final String TAG = "ContactsDao";
    private static final String DB_NAME = "phone_contacts.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "contacts";
    private static final String COL_PHONE = "phone";
    private static final String COL_NAME = "name";
    private static final String COL_EMAIL = "email";
    private static final String COL_RANK = "rank";
    private static final String COL_COMPANY = "company";
    private static final String COL_ADDRESS = "address";

    private static DbHelper dbHelper;

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + COL_PHONE + " TEXT PRIMARY KEY, " + COL_NAME + " TEXT, "
                    + COL_EMAIL + " TEXT, " + COL_RANK + " TEXT, " + COL_COMPANY + " TEXT, " + COL_ADDRESS + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public ContactsDao() {
        synchronized (ContactsDao.class) {
            if (dbHelper == null) {
                dbHelper = new DbHelper(BaseApplication.getContext());
            }
        }
    }

    /** Every contact, ordered by name. */
    public List<CallUserInfo> queryContacts() {
        List<CallUserInfo> list = new ArrayList<>();
        try (Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, COL_NAME)) {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        }
        return list;
    }

    /** The contact with this phone number, or null. */
    public CallUserInfo queryContactByPhone(String phone) {
        if (phone == null) {
            return null;
        }
        try (Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, null, COL_PHONE + " = ?",
                new String[]{phone}, null, null, null)) {
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    /** Adds a contact; one with the same number is replaced. */
    public void insertContact(CallUserInfo info) {
        if (info == null || info.userPhoneNumber == null) {
            return;
        }
        dbHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(info),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Adds many contacts in one transaction. */
    public void insertContact(List<CallUserInfo> infos) {
        if (infos == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (CallUserInfo info : infos) {
                if (info != null && info.userPhoneNumber != null) {
                    db.insertWithOnConflict(TABLE, null, toValues(info), SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        Logger.info(TAG, "inserted contacts: " + infos.size());
    }

    /** Stores the contact under its number, whether or not a row for it exists. */
    public void updateContact(CallUserInfo info) {
        insertContact(info);
    }

    /** Deletes the contact with this number; returns the rows deleted. */
    public int deleteContact(String phone) {
        if (phone == null) {
            return 0;
        }
        return dbHelper.getWritableDatabase().delete(TABLE, COL_PHONE + " = ?", new String[]{phone});
    }

    private static ContentValues toValues(CallUserInfo info) {
        ContentValues values = new ContentValues();
        values.put(COL_PHONE, info.userPhoneNumber);
        values.put(COL_NAME, info.userNickname);
        values.put(COL_EMAIL, info.email);
        values.put(COL_RANK, info.rank);
        values.put(COL_COMPANY, info.company);
        values.put(COL_ADDRESS, info.address);
        return values;
    }

    private static CallUserInfo read(Cursor cursor) {
        CallUserInfo info = new CallUserInfo();
        info.userPhoneNumber = cursor.getString(cursor.getColumnIndexOrThrow(COL_PHONE));
        info.userNickname = cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME));
        info.email = cursor.getString(cursor.getColumnIndexOrThrow(COL_EMAIL));
        info.rank = cursor.getString(cursor.getColumnIndexOrThrow(COL_RANK));
        info.company = cursor.getString(cursor.getColumnIndexOrThrow(COL_COMPANY));
        info.address = cursor.getString(cursor.getColumnIndexOrThrow(COL_ADDRESS));
        return info;
    }
}
