package provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for Android's MediaStore and Contacts providers, which Robolectric does not have: one
 * in-memory SQLite database with the columns the app reads and writes. The tests and the start
 * register it for the "media" and "com.android.contacts" authorities; a URI's authority picks the
 * table, and a numeric last path segment picks one row.
 */
public class MediaContactsProvider extends ContentProvider {
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Rows live only in this instance's in-memory database and vanish with it, unlike the
        // device providers, which keep them on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT, mime_type TEXT,"
                + " album_id INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0,"
                + " is_notification INTEGER DEFAULT 0, is_music INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, custom_ringtone TEXT)");
        return true;
    }

    static String table(Uri uri) {
        // Any authority ending in "media" reaches the audio table and every other authority the
        // contacts table; the URI path, which picks the collection on a device, is ignored here.
        return uri.getAuthority().endsWith("media") ? "audio" : "contacts";
    }

    static boolean hasId(Uri uri) {
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
    }

    static String where(Uri uri, String selection) {
        if (!hasId(uri)) {
            return selection;
        }
        return "_id=?" + (selection == null ? "" : " AND (" + selection + ")");
    }

    static String[] args(Uri uri, String[] selectionArgs) {
        if (!hasId(uri)) {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[count + 1];
        all[0] = uri.getLastPathSegment();
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, count);
        }
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return hasId(uri) && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
    }
}
