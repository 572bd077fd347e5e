package com.opera.android.news.newsfeed.internal.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.CityListColumns;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class NewsfeedContentProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(NewsfeedContentProvider.class, "com.opera.mini.nativc.newsfeed");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static ContentValues city(String id, String name) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("host", "news.test");
        values.put("city_id", id);
        values.put("index_name", name);
        values.put("display_name", name);
        values.put("logo_url", "");
        return values;
    }

    /** The city list cache keeps the first row of an id: a repeat is skipped and not counted. */
    @Test
    public void bulkInsertSkipsRepeatedIds() {
        int rows = resolver.bulkInsert(CityListColumns.CITY_LIST_URI, new ContentValues[] {
                city("lagos", "Lagos"), city("lagos", "Lagos again"), city("accra", "Accra")});
        assertEquals(2, rows);
        try (Cursor cursor = resolver.query(CityListColumns.CITY_LIST_URI,
                new String[] {"display_name"}, "city_id = ?", new String[] {"lagos"}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Lagos", cursor.getString(0));
        }
    }

    /** A single insert of an id already cached fails instead of returning a row URI. */
    @Test
    public void insertOfRepeatedIdFails() {
        Uri first = resolver.insert(CityListColumns.CITY_LIST_URI, city("nairobi", "Nairobi"));
        assertTrue(first.toString().startsWith(CityListColumns.CITY_LIST_URI.toString()));
        try {
            resolver.insert(CityListColumns.CITY_LIST_URI, city("nairobi", "Nairobi"));
            fail("a repeated id was inserted");
        } catch (SQLException expected) {
        }
    }

    /** Without a selection, delete clears the table and still reports how many rows went. */
    @Test
    public void deleteWithoutSelectionReportsCount() {
        resolver.bulkInsert(CityListColumns.CITY_LIST_URI, new ContentValues[] {
                city("lagos", "Lagos"), city("accra", "Accra")});
        assertEquals(2, resolver.delete(CityListColumns.CITY_LIST_URI, null, null));
        try (Cursor cursor = resolver.query(CityListColumns.CITY_LIST_URI, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test(expected = UnsupportedOperationException.class)
    public void unknownPathIsRefused() {
        resolver.query(Uri.parse("content://com.opera.mini.nativc.newsfeed/unknown"), null, null, null, null);
    }
}
