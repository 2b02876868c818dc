/*
 * Opens the on-device SQLite file "contacts.db", holding one table of contacts per account.
 */
package net.cynefen.ares.framework.contact;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The contacts kept on the device, per account.
 */
public class ContactStore extends SQLiteOpenHelper {

    public static final String TABLE = "contacts";
    public static final String ACCOUNT = "account_email";
    public static final String EMAIL = "email";
    public static final String NAME = "name";

    public ContactStore(Context context) {
        // Version 1: onCreate runs only when the file does not exist yet.
        super(context, "contacts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key on account and email allows one row per address per account; saveContacts relies
        // on it so CONFLICT_REPLACE overwrites instead of adding.
        db.execSQL("CREATE TABLE " + TABLE + " (" + ACCOUNT + " TEXT NOT NULL, " + EMAIL + " TEXT NOT NULL, "
                + NAME + " TEXT, PRIMARY KEY (" + ACCOUNT + ", " + EMAIL + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
