package com.brasatix.devbd.hello_ct;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Stands in for the host's MediaStore: content://media/... answers the path given in "path". A URI
 * without it answers as a document provider does, with its name and no path column.
 */
public class PickedMedia extends ContentProvider {

    static Uri of(String path) {
        return Uri.parse("content://media/external/images/media/1").buildUpon().appendQueryParameter("path", path).build();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String path = uri.getQueryParameter("path");
        MatrixCursor cursor = new MatrixCursor(path == null ? new String[]{"_display_name"} : projection);
        cursor.addRow(new Object[]{path == null ? uri.getLastPathSegment() : path});
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
