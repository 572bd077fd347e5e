package unnamed;

import android.text.TextUtils;

import com.opera.android.bookmarks.SimpleBookmarkFolder;
import com.opera.mini.nativc.R;

/**
 * The dialog that adds a bookmark folder, or renames one: it needs only a title.
 */
public class NewFolderFragment extends AbstractBookmarkDialog {

    public NewFolderFragment() {
        super(R.layout.bookmark_folder_dialog);
    }

    @Override
    public Bookmark buildBookmark(String title, Bookmark bookmark) {
        if (bookmark instanceof ExpandableNode) {
            return SimpleBookmarkFolder.fromNode((ExpandableNode) bookmark, title);
        }
        return new SimpleBookmarkFolder(-1, title, false);
    }

    @Override
    public String getTitleText() {
        return bookmark != null ? bookmark.getTitle() : "";
    }

    @Override
    public boolean isInputValid() {
        return titleField != null && !TextUtils.isEmpty(titleField.getText().toString().trim());
    }
}
