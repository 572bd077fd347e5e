/*
 * Runs a resolver query using CursorQuery's uri and projection and turns each row into a map entry
 * from the column 0 string to the column 1 string. A null cursor or zero rows gives an empty
 * immutable map. A duplicate name keeps the value from the later row.
 */
package unnamed;

import android.database.Cursor;

import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CursorMapLoader implements DataLoader {
    public final CursorQuery source;

    public CursorMapLoader(CursorQuery source) {
        this.source = source;
    }

    @Override
    public final Object load() {
        CursorQuery source = this.source;
        Cursor cursor = source.resolver.query(source.uri, CursorQuery.PROJECTION,
                null, null, null);
        Map result;
        if (cursor == null) {
            result = Collections.emptyMap();
        } else {
            Map map;
            try {
                // The row count picks the map type: up to 256 rows use ArrayMap, and larger
                // results use a HashMap with load factor 1.0.
                int count = cursor.getCount();
                if (count == 0) {
                    map = Collections.emptyMap();
                } else {
                    // Small results use the compact map
                    map = count <= 256
                            ? new ArrayMap(count)
                            : new HashMap(count, 1.0f);
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(0);
                        map.put(name, cursor.getString(1));
                    }
                }
                result = map;
            } finally {
                // The cursor is closed even if reading a row throws.
                cursor.close();
            }
        }

        return result;
    }
}
