package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.opera.android.bookmarks.SimpleBookmarkItem;
import com.opera.mini.nativc.R;

/**
 * The dialog that adds a bookmark, or edits one: a title and a URL, both required.
 */
public class NewItemFragment extends AbstractBookmarkDialog {
    public EditText urlField;

    public NewItemFragment() {
        super(R.layout.bookmark_item_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = super.onCreateView(inflater, container, state);
        urlField = (EditText) containerView.findViewById(R.id.bookmark_url);
        if (bookmark instanceof BookmarkItem) {
            urlField.setText(((BookmarkItem) bookmark).getUrl().spec);
        }
        urlField.addTextChangedListener(titleWatcher);
        return view;
    }

    @Override
    public Bookmark buildBookmark(String title, Bookmark bookmark) {
        String url = urlField.getText().toString().trim();
        if (bookmark instanceof BookmarkItem && !isNewBookmark()) {
            return SimpleBookmarkItem.copyWithUrl((BookmarkItem) bookmark, title, url);
        }
        return SimpleBookmarkItem.createNew(title, url);
    }

    @Override
    public String getTitleText() {
        return bookmark != null ? bookmark.getTitle() : "";
    }

    @Override
    public boolean isInputValid() {
        return titleField != null && urlField != null
                && !TextUtils.isEmpty(titleField.getText().toString().trim())
                && !TextUtils.isEmpty(urlField.getText().toString().trim());
    }
}
