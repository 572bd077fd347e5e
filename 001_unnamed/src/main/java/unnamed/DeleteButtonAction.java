/*
 * Menu callbacks for one file's drop-down menu. The close event passed to onMenuOpened is held
 * only while the menu is open. The delete entry hands that single item to the owner as a
 * one-element immutable list. Closing clears the held event and tells the owner.
 */
package unnamed;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import com.opera.mini.nativc.R;

public class DeleteButtonAction implements DropDownPopupMenu.MenuCallbacks {
    public interface DeleteCallback {
        void onDelete(List selectedItems);

        void onDismissed();
    }

    public final Context context;
    public final FileItem item;
    public final boolean deletable;

    public final DeleteCallback owner;
    public DropDownPopupMenu.MenuCloseEvent listener;

    public DeleteButtonAction(Context context, FileItem item, boolean deletable, DeleteCallback owner) {
        this.context = context;
        this.item = item;
        this.deletable = deletable;
        this.owner = owner;
    }

    @Override
    public void onMenuClosed() {
        listener = null;
        owner.onDismissed();
    }

    @Override
    public void onMenuOpened(DropDownPopupMenu.MenuCloseEvent listener) {
        this.listener = listener;
    }

    @Override
    public boolean onItemSelected(int menuId) {
        switch (menuId) {
            case R.string.download_delete_button: {
                owner.onDelete(Collections.singletonList(item));
            }
        }

        // Returns true for every id, including ids that match no case and so do nothing.
        return true;
    }
}
