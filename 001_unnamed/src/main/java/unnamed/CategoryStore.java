/*
 * Keeps a table of categories behind a content-provider URI, and keeps related settings in the
 * discover-settings preferences: version, locale pairs, client id and enabled source. Reads build
 * CategoryItem objects from the id and name columns. They can filter on the supported and enabled
 * flags and can sort by the stored user position. Both write paths, saveCategories and
 * updateCategories, first build a ContentValues row for every item, then delete all rows and
 * bulk-insert the new set. Each write therefore replaces the whole table and recomputes every flag
 * and position.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

public class CategoryStore {
    /**
     * Column order matters: queryCategories reads _id and category_name by index 0 and 1.
     */
    public final static String[] CATEGORY_COLUMNS =
            {"_id",
                    "category_name",
                    "category_enabled",
                    "category_supported",
                    "category_user_position"};
    public final Context context;
    public final Executor executor =
            new DelegatingExecutor(AppServices.getExecutor().backgroundExecutor);

    public CategoryStore(Context context) {
        this.context = context;
    }

    public static void saveClientId(String clientId) {
        AppServices.getPreferences(PrefCategory.DISCOVER_SETTINGS).edit().
                putString("client_id", clientId).apply();
    }

    public static String getClientId() {
        return AppServices.getPreferences(PrefCategory.DISCOVER_SETTINGS).
                getString("client_id", null);
    }

    /**
     * Flags are stored as 1 or 0. userPosition is written as given, so an indexOf result of -1 is
     * stored for items missing from a caller's position list.
     */
    public final ContentValues toContentValues(CategoryItem category, boolean isSupported,
                                               boolean isUserSelected, int userPosition) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", category.id);
        contentValues.put("category_name", category.name);
        contentValues.put("category_supported", isSupported ? 1 : 0);
        contentValues.put("category_enabled", isUserSelected ? 1 : 0);
        contentValues.put("category_user_position", userPosition);
        return contentValues;
    }

    /**
     * Returns only rows flagged both supported and enabled, in provider order.
     */
    public Collection<CategoryItem> getAllCategories() {
        return queryCategories(true, true, false);
    }

    /**
     * Each true flag adds an equality test on its column, joined with AND. With both flags false,
     * the selection is null and every row comes back. Example: supported true and enabled false
     * give category_supported=1, which returns enabled and disabled supported rows alike. Only id
     * and name reach the items.
     */
    public final List<CategoryItem> queryCategories(boolean supported, boolean enabled, boolean sort) {
        String sortOrder = sort ? "category_user_position" : null;
        String selection = null;
        if (supported && enabled) {
            selection = "category_supported=1 AND category_enabled=1";
        } else if (supported) {
            selection = "category_supported=1";
        } else if (enabled) {
            selection = "category_enabled=1";
        }
        ContentResolver contentResolver = context.getContentResolver();
        Cursor c = contentResolver.query(
                CategoryContract.CATEGORY_URI,
                CATEGORY_COLUMNS, // projection
                selection, // selection
                null, // selectionArgs
                sortOrder // sortOrder
        );
        // A null cursor yields an immutable empty list; otherwise the result is a fresh ArrayList.
        if (c == null) return Collections.emptyList();

        List<CategoryItem> categories = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                categories.add(new CategoryItem(c.getString(0), c.getString(1)));
            } while (c.moveToNext());
        }
        c.close();
        return categories;
    }

    /**
     * A FeedId is returned only when both keys hold a value. Note that the constructor receives
     * region before language.
     */
    public final FeedId readLocale(String languageKey, String regionKey) {
        SharedPreferences preferences = AppServices.getPreferences(PrefCategory.DISCOVER_SETTINGS);
        String savedLanguage = preferences.getString(languageKey, null);
        String savedRegion = preferences.getString(regionKey, null);
        if (savedLanguage != null && savedRegion != null) {
            return new FeedId(savedRegion, savedLanguage);
        }
        return null;
    }

    public void saveCategories(final String version, final List<CategoryItem> newCategories,
                               final FeedId category, final FeedId transCategory) {
        SharedPreferences preferences = AppServices.getPreferences(PrefCategory.DISCOVER_SETTINGS);
        // category and transCategory are dereferenced here, so neither may be null.
        preferences.edit()
                .putString("categories_version", version)
                .putString("categories_lang", category.language)
                .putString("categories_region", category.country)
                .putString("categories_trans_lang", transCategory.language)
                .putString("categories_trans_region", transCategory.country)
                .apply();

        // Local state must be read before the delete below wipes the table. That state is all rows
        // ordered by position, plus the rows the user had enabled.
        List<CategoryItem> localUserPositions = queryCategories(false, false, true);
        Collection<CategoryItem> localUserSelections = queryCategories(false, true, true);
        List<CategoryItem> supportedCategories = getSupportedCategories();
        // Each stored position is the item's index in the list that AppUtils.mergeLists returns;
        // an item missing from that list gets -1.
        List<CategoryItem> updatedUserPositions = AppUtils.mergeLists(supportedCategories, newCategories);

        // The set merges incoming and stored items by CategoryItem equality, so each item gets one
        // row. A row is supported only if it is in newCategories, and it keeps its earlier enabled
        // state. A stored item absent from the new list therefore stays in the table, marked
        // unsupported.
        Set<CategoryItem> toStore = new HashSet<>();
        toStore.addAll(newCategories);
        toStore.addAll(localUserPositions);
        ContentValues[] values = new ContentValues[toStore.size()];
        int i = 0;
        for (CategoryItem categoryItem : toStore) {
            values[i++] = toContentValues(categoryItem,
                    newCategories.contains(categoryItem),
                    localUserSelections.contains(categoryItem),
                    updatedUserPositions.indexOf(categoryItem));
        }

        ContentResolver contentResolver = context.getContentResolver();
        // Deleting everything first leaves the table holding exactly the rows built above.
        contentResolver.delete(
                CategoryContract.CATEGORY_URI, // URI to remove
                null, // where clause
                null  // where clause args
        );

        contentResolver.bulkInsert(
                CategoryContract.CATEGORY_URI,
                values
        );
    }

    /**
     * Enables exactly the given categories, keeps the current supported flags and keeps the
     * current user order. The source is recorded only if the table was not empty.
     */
    public void setEnabledSource(Collection<CategoryItem> categories, FeedUpdateSource source) {
        if (updateCategories(categories, getSupportedCategories(),
                queryCategories(true, false, true))) {
            AppServices.getPreferences(PrefCategory.DISCOVER_SETTINGS).edit()
                    .putInt("enabled_categories_source", source.value).apply();
        }
    }

    /**
     * Rewrites existing rows only: enabled items without a row are not added, and an empty table
     * returns false with nothing written. A null positions list falls back to the stored row
     * order. Example: rows A, B and C, with enabled {B}, supported {A, B} and positions [B, A]. A
     * is stored as supported, disabled, position 1; B as supported, enabled, position 0; C as
     * neither, position -1.
     */
    public final boolean updateCategories(Collection<CategoryItem> enabled,
                                          Collection<CategoryItem> supported,
                                          List<CategoryItem> positions) {
        List<CategoryItem> categories = queryCategories(false, false, false);
        if (categories.isEmpty()) return false;
        if (positions == null) {
            positions = categories;
        }
        ContentValues[] values = new ContentValues[categories.size()];
        int i = 0;
        for (CategoryItem categoryItem : categories) {
            values[i++] = toContentValues(categoryItem,
                    supported.contains(categoryItem),
                    enabled.contains(categoryItem),
                    positions.indexOf(categoryItem));
        }

        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(
                CategoryContract.CATEGORY_URI, // URI to remove
                null, // where clause
                null  // where clause args
        );

        contentResolver.bulkInsert(
                CategoryContract.CATEGORY_URI,
                values
        );
        return true;
    }

    /**
     * An unset preference maps to DEFAULT_VALUES. A stored number that matches no enum value
     * throws IllegalArgumentException.
     */
    public FeedUpdateSource getEnabledSource() {
        int ordinal = AppServices.getPreferences(PrefCategory.DISCOVER_SETTINGS).
                getInt("enabled_categories_source",
                        FeedUpdateSource.DEFAULT_VALUES.value);
        for (FeedUpdateSource source : FeedUpdateSource.values()) {
            if (source.value == ordinal) {
                return source;
            }
        }
        throw new IllegalArgumentException("Unknown value");
    }

    public List<CategoryItem> getUserCategories() {
        return queryCategories(true, false, true);
    }

    public List<CategoryItem> getSupportedCategories() {
        return queryCategories(true, false, false);
    }

    public String getCategoriesVersion() {
        return AppServices.getPreferences(PrefCategory.DISCOVER_SETTINGS).
                getString("categories_version", null);
    }

    /**
     * Only the version key is removed; the locale keys and client id stay, while every table row
     * is deleted.
     */
    public void clearCategories() {
        AppServices.getPreferences(PrefCategory.DISCOVER_SETTINGS).edit().
                remove("categories_version").apply();
        context.getContentResolver().delete(CategoryContract.CATEGORY_URI, null, null);
    }
}
