package unnamed;

import android.content.Context;

import com.opera.mini.nativc.R;

public class DeleteButtonAction implements ContextMenu2.MenuCallbacks {
    public interface DeleteCallback {
    }

    public final Context context;
    public final FileItem item;
    /**
     * Stored but not consulted by the menu action.
     */
    public final boolean deletable;

    public final DeleteCallback owner;
    public ContextMenu2.MenuCloseEvent listener;

    public DeleteButtonAction(Context context, FileItem item, boolean deletable, DeleteCallback owner) {
        this.context = context;
        this.item = item;
        this.deletable = deletable;
        this.owner = owner;
    }

    @Override
    public void onMenuClosed() {
        // Clears the close listener before reporting dismissal, since the menu is no longer shown.
        listener = null;
        ((MediaFileFragment.FileDeleter) owner).onMenuDismissed();
    }

    @Override
    public void onMenuOpened(ContextMenu2.MenuCloseEvent listener) {
        this.listener = listener;
    }

    @Override
    public boolean onItemSelected(int menuId) {
        // Only the delete entry acts, but every id is reported handled by returning true.
        switch (menuId) {
            case R.string.download_delete_button: {
                ((MediaFileFragment.FileDeleter) owner).onDelete(item);
            }
        }

        return true;
    }
}
