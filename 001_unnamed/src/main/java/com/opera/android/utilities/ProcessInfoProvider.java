/*
 * Keeps the current process name in a static AtomicReference that starts at a fixed initial value.
 * Creating this provider sets the name to "browser". initialize sets it only while the initial
 * value remains, so it never overrides the provider. The content operations return null, or 0
 * rows.
 */
package com.opera.android.utilities;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.concurrent.atomic.AtomicReference;

public class ProcessInfoProvider extends ContentProvider {
    public static AtomicReference<String> processName = new AtomicReference<>("pinkypieunknownpinkypie");

    public static String getProcessName() {
        return processName.get();
    }

    public static boolean isBrowserProcess() {
        return processName.get() == "browser";
    }

    /**
     * Sets the process name when the provider has not run yet (code that starts before it).
     */
    public static void initialize() {
        // compareAndSet compares by reference. It matches here because the initial value and this
        // argument are the same string literal, and Java interns literals.
        processName.compareAndSet("pinkypieunknownpinkypie", "browser");
    }

    @Override
    public boolean onCreate() {
        String process = "browser";
        processName.set(process);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
