/*
 * Declares an import routine that takes a Context and typed options and reports SUCCESS or
 * FAILURE, together with the StorageType constants that pair each kind of stored data with a key
 * and a version.
 */
package unnamed;

import android.content.Context;

public interface PasswordVault<T extends PasswordVault.ImportOptions> {

    ImportResult runImport(Context context, T importOptions);

    enum StorageType {
        BREAM_BOOKMARKS(1, "bream_bookmarks"),
        BREAM_DATA_STORE(1, "bream_data_store"),
        BREAM_FILES(1, "bream_files"),
        DOWNLOADS(1, "downloads"),
        HISTORY(1, "history"),
        LINK_ACCOUNT(1, "link_account"),
        OLD_FAVORITES(1, "old_favorites"),
        PASSWORDS(1, "passwords"),
        SAVED_PAGES(1, "saved_pages"),
        SAVED_PAGES_DATABASE(1, "saved_pages_database"),
        SAVED_PAGES_FILES(1, "saved_pages_files"),
        SEARCH_ENGINES(1, "searchengines"),
        SETTINGS(1, "settings"),
        SPEED_DIAL(1, "speed_dials"),
        TABS(1, "tabs"),
        WEBVIEW_PASSWORDS(1, "webview_passwords"),
        COMPRESSION_MODE_AUTO(1, "compression_mode_auto");

        /**
         * Every constant uses version 1; keys match the lowercased constant names except
         * SEARCH_ENGINES, which is searchengines, and SPEED_DIAL, which is speed_dials.
         */
        public final int version;
        public final String key;

        StorageType(int version, String key) {
            this.version = version;
            this.key = key;
        }
    }

    interface ImportOptions {
    }

    enum ImportResult {
        SUCCESS,
        FAILURE
    }
}
