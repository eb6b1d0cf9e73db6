/*
 * Stands in for the platform contacts provider with an in-memory SQLite schema. It covers far
 * fewer URIs and columns than the real provider.
 */
package com.calnovo.sipcall.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts), a host part the
 * Robolectric host lacks. Register it with
 * Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
 * It keeps raw contacts and their data rows in SQLite and serves the app's calls: contacts
 * ordered by sort key, phone and email rows by contact id, phone lookup by number, inserts of raw
 * contacts and data rows, and deletes of contacts and raw contacts (with their data). Each raw
 * contact is its own contact (no aggregation); its display name is taken, as on a phone, from the
 * structured name, else the company, else a phone number, else an email address.
 */
public class ContactsProvider extends ContentProvider {

    private static final int CONTACTS = 1;
    private static final int RAW_CONTACTS = 2;
    private static final int DATA = 3;
    private static final int PHONES = 4;
    private static final int EMAILS = 5;
    private static final int PHONE_LOOKUP = 6;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/emails", EMAILS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
    }

    private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    private static final String EMAIL = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;

    /**
     * data1..data10 as in ContactsContract.Data; a phone row keeps its number with only digits and
     * '+' in data4 (Phone.NORMALIZED_NUMBER) for the lookup.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER)",
            "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                    + " sort_key TEXT COLLATE NOCASE)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                    + " mimetype TEXT, data1, data2, data3, data4, data5, data6, data7, data8, data9,"
                    + " data10)",
            "CREATE VIEW view_data AS SELECT data.*, contact_id, display_name FROM data"
                    + " JOIN raw_contacts ON raw_contacts._id = raw_contact_id"
                    + " JOIN contacts ON contacts._id = contact_id"
    };

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // no file name: the address book lives as long as the provider
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                // Only _id, display_name and sort_key exist here. A projection naming other
                // Contacts columns that the platform serves, such as has_phone_number, makes
                // SQLite throw.
                return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case PHONES:
                return db.query("view_data", projection, and("mimetype = ?", selection),
                        prepend(PHONE, selectionArgs), null, null, sortOrder);
            case EMAILS:
                return db.query("view_data", projection, and("mimetype = ?", selection),
                        prepend(EMAIL, selectionArgs), null, null, sortOrder);
            case PHONE_LOOKUP:
                // Projection, selection and sort order are ignored, and a lookup matches only the
                // exact digits-and-plus form. A number stored as "+1555010" is therefore not found
                // by "555010", whereas the platform lookup honours the projection and matches
                // numbers loosely.
                return db.query(true, "view_data", new String[]{"contact_id AS _id", "display_name"},
                        "mimetype = ? AND data4 = ?", new String[]{PHONE, normalize(uri.getLastPathSegment())},
                        null, null, null, null);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long id;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                // each raw contact is its own contact, under the same id
                db.beginTransaction();
                try {
                    id = db.insertOrThrow("contacts", "display_name", new ContentValues());
                    ContentValues raw = new ContentValues();
                    raw.put("_id", id);
                    raw.put("contact_id", id);
                    db.insertOrThrow("raw_contacts", null, raw);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            case DATA:
                ContentValues row = new ContentValues(values);
                if (PHONE.equals(row.getAsString("mimetype"))) {
                    // The number is only stripped, e.g. "+1 (555) 010" gives "+1555010", whereas
                    // the platform stores an E.164 form here.
                    row.put(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
                            normalize(row.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                }
                id = db.insertOrThrow("data", null, row);
                updateDisplayName(db, row.getAsLong("raw_contact_id"));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Deleting contacts deletes their raw contacts; deleting raw contacts deletes their data rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String rawIds;
        int count;
        db.beginTransaction();
        try {
            switch (MATCHER.match(uri)) {
                case CONTACTS:
                    String contactIds = "SELECT _id FROM contacts" + (selection == null ? "" : " WHERE " + selection);
                    rawIds = "SELECT _id FROM raw_contacts WHERE contact_id IN (" + contactIds + ")";
                    db.execSQL("DELETE FROM data WHERE raw_contact_id IN (" + rawIds + ")", args(selectionArgs));
                    db.execSQL("DELETE FROM raw_contacts WHERE contact_id IN (" + contactIds + ")",
                            args(selectionArgs));
                    count = db.delete("contacts", selection, selectionArgs);
                    break;
                case RAW_CONTACTS:
                    rawIds = "SELECT _id FROM raw_contacts" + (selection == null ? "" : " WHERE " + selection);
                    db.execSQL("DELETE FROM data WHERE raw_contact_id IN (" + rawIds + ")", args(selectionArgs));
                    count = db.delete("raw_contacts", selection, selectionArgs);
                    db.execSQL("DELETE FROM contacts WHERE _id NOT IN (SELECT contact_id FROM raw_contacts)");
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The platform supports updates; here every update throws.
        throw new UnsupportedOperationException("update " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Structured name, else company, else the first phone number, else the first email address.
     * The sort key is the display name.
     */
    private static void updateDisplayName(SQLiteDatabase db, long rawContactId) {
        String raw = String.valueOf(rawContactId);
        db.execSQL("UPDATE contacts SET display_name = COALESCE("
                        + "(SELECT data1 FROM data WHERE raw_contact_id = ?1 AND mimetype = ?2),"
                        + "(SELECT data1 FROM data WHERE raw_contact_id = ?1 AND mimetype = ?3),"
                        + "(SELECT data1 FROM data WHERE raw_contact_id = ?1 AND mimetype = ?4 ORDER BY _id),"
                        + "(SELECT data1 FROM data WHERE raw_contact_id = ?1 AND mimetype = ?5 ORDER BY _id))"
                        + " WHERE _id = (SELECT contact_id FROM raw_contacts WHERE _id = ?1)",
                new Object[]{raw, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, PHONE, EMAIL});
        // The platform derives a locale-dependent sort key; here it is a copy of the display name,
        // compared without regard to case.
        db.execSQL("UPDATE contacts SET sort_key = display_name"
                + " WHERE _id = (SELECT contact_id FROM raw_contacts WHERE _id = ?)", new Object[]{raw});
    }

    private static String and(String fixed, String selection) {
        return selection == null || selection.isEmpty() ? fixed : fixed + " AND (" + selection + ")";
    }

    private static String[] prepend(String first, String[] selectionArgs) {
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        all[0] = first;
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, n);
        }
        return all;
    }

    private static Object[] args(String[] selectionArgs) {
        return selectionArgs == null ? new Object[0] : selectionArgs;
    }

    /**
     * Digits and '+' only, so "+1 (555) 010" and "+1555010" match.
     */
    private static String normalize(String number) {
        return number == null ? null : number.replaceAll("[^0-9+]", "");
    }
}
