/*
 * Exposes the "sg_preferences" SharedPreferences as a content provider. The URI's last path
 * segment is the key, and a query returns a cursor with one "value" column. Insert stores the
 * "value" of its ContentValues under that key, while update and delete change nothing.
 */
package com.telbero.android.controller.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * The library's preferences, as content://authority/key with a "value".
 */
public class SGClientContentProvider extends ContentProvider {

    public static String getAuthority() {
        return "com.telbero.android.app12510.provider";
    }

    private SharedPreferences preferences() {
        // Mode 0 is Context.MODE_PRIVATE.
        return getContext().getSharedPreferences("sg_preferences", 0);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"value"});
        // A key never stored gives an empty cursor, so SGActivityAbstract.getStringPreference
        // reads null.
        String value = preferences().getString(uri.getLastPathSegment(), null);
        if (value != null) {
            cursor.addRow(new Object[] {value});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a query right after already sees the value.
        preferences().edit().putString(uri.getLastPathSegment(), values.getAsString("value")).apply();
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
