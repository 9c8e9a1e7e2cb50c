/*
 * Stands in for the media store in tests. Insert appends the values and their table Uri to two
 * parallel lists, and query replays the rows stored under the asked Uri, in insertion order,
 * keeping only the projected columns. Rows live as long as the provider instance. Selection,
 * arguments and sort order are not applied, and delete and update change nothing.
 */
package com.doris.media.picker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The media store for tests: rows inserted with ContentValues per table Uri come back from
 * queries with the asked columns, in insertion order.
 */
public class FakeMediaStore extends ContentProvider {

    private final List<Uri> uris = new ArrayList<>();
    private final List<ContentValues> rows = new ArrayList<>();

    /** Registers the store under the media authority of the current test's application. */
    public static void install() {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        uris.add(uri);
        rows.add(values);
        // The appended number is the count of all rows so far, across every table, so the third
        // insert of any kind returns its table Uri followed by /3.
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < rows.size(); i++) {
            if (uris.get(i).equals(uri)) {
                // One cell per projected column; the cursor's columns were built from the same
                // projection, so widths match.
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // A column the row never set reads as null through ContentValues.get, so the
                    // cursor gets a null cell instead of a failure.
                    row[c] = rows.get(i).get(projection[c]);
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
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
