/*
 * Lets native code compile statements, run queries with typed arguments, and read columns as byte
 * arrays through Android's SQLite classes. Arguments travel as parallel arrays of type codes and
 * values. rawQuery hands them to ArgBindingCursorFactory, which binds them when the cursor is
 * built.
 */
package com.opera.android.utilities;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import org.chromium.base.annotations.CalledByNativeUnchecked;

/**
 * JNI call glue for SQLiteStatement C++ <-> Java classes.
 *
 * Provides methods called by the native side to access Java sqlite objects.
 */
public class SQLiteHelper {

    public static class ArgBindingCursorFactory implements SQLiteDatabase.CursorFactory {
        public final byte[] bindTypes;
        public final Object[] bindArgs;

        public ArgBindingCursorFactory(byte[] bindTypes, Object[] bindArgs) {
            this.bindTypes = bindTypes;
            this.bindArgs = bindArgs;
        }

        @Override
        public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery,
                String editTable, SQLiteQuery query) {
            // Codes 1 to 5 bind a blob, double, long, null or string. Parameters are 1-based, so
            // bindArgs[0] binds as parameter 1. Any other code leaves its parameter unbound, and a
            // value of the wrong class throws ClassCastException.
            for (int i = 0; i < bindTypes.length; i++) {
                switch (bindTypes[i]) {
                    case 1: query.bindBlob(i + 1, (byte[]) bindArgs[i]); break;
                    case 2: query.bindDouble(i + 1, (Double) bindArgs[i]); break;
                    case 3: query.bindLong(i + 1, (Long) bindArgs[i]); break;
                    case 4: query.bindNull(i + 1); break;
                    case 5: query.bindString(i + 1, (String) bindArgs[i]); break;
                }
            }
            return new SQLiteCursor(db, masterQuery, editTable, query);
        }
    }

    @CalledByNativeUnchecked
    public static SQLiteStatement compileStatement(SQLiteDatabase database, String sql) {
        return database.compileStatement(sql);
    }

    @CalledByNativeUnchecked
    public static Cursor rawQuery(SQLiteDatabase database, String sql, byte[] types,
            Object[] args) {
        // Without type codes the query runs with no arguments. Otherwise selectionArgs stay null,
        // because the factory does the binding.
        if (types == null || types.length == 0) {
            return database.rawQuery(sql, null);
        }
        return database.rawQueryWithFactory(new ArgBindingCursorFactory(types, args),
                sql, null, null);
    }

    @CalledByNativeUnchecked
    public static byte[] getString(Cursor cursor, int col) {
        if (cursor.isNull(col)) {
            return null;
        }
        // SQL NULL becomes null. Other values are read as text and encoded with the platform
        // default charset.
        return cursor.getString(col).getBytes();
    }

    @CalledByNativeUnchecked
    public static byte[] getBlob(Cursor cursor, int col) {
        if (cursor.isNull(col)) {
            return null;
        }
        // Blob columns are returned raw, and other types go through their text form.
        if (cursor.getType(col) == Cursor.FIELD_TYPE_BLOB) {
            return cursor.getBlob(col);
        } else {
            return cursor.getString(col).getBytes();
        }
    }
}
