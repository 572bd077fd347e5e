/*
 * Turns a stored folder title of the form "_name_" into a display title. Five known names map to
 * localized strings, any other name becomes words with a capital first letter, and titles without
 * that form are returned unchanged.
 */
package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;

import com.opera.mini.nativc.R;

import java.util.Locale;

public abstract class PredefinedFolderTitleResolver {

    public String resolveTitle(String title, Resources r) {
        // The length check rejects "_" and "__", which would leave no name between the
        // underscores.
        boolean isPredefinedFolderName = !TextUtils.isEmpty(title)
                && title.startsWith("_")
                && title.endsWith("_")
                && title.length() > 2;
        if (!isPredefinedFolderName) {
            return title;
        }

        String folderName = title.substring(1, title.length() - 1);
        // Matching is case-insensitive, so "_Travel_" uses the travel string.
        String key = folderName.toLowerCase(Locale.getDefault());
        if ("reading_list".equals(key)) {
            title = r.getString(R.string.bookmarks_predef_folder_reading_list);
        } else if ("videos".equals(key)) {
            title = r.getString(R.string.bookmarks_predef_folder_videos);
        } else if ("shopping".equals(key)) {
            title = r.getString(R.string.bookmarks_predef_folder_shopping);
        } else if ("travel".equals(key)) {
            title = r.getString(R.string.bookmarks_predef_folder_travel);
        } else if ("imported_from_opera_link".equals(key)) {
            title = r.getString(R.string.bookmarks_predef_folder_opera_link);
        } else {
            title = null;
        }
        if (title == null) {
            // Example: "_my_stuff_" becomes "my stuff", then "My stuff".
            title = folderName.replace('_', ' ');
            title = title.substring(0, 1).toUpperCase(Locale.getDefault()) + title.substring(1);
        }

        return title;
    }

}
