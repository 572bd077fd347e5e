/*
 * Drives the page drop-down menu: it enables items from the host page's state and acts on the
 * chosen item. onMenuOpened stores the menu handle, subscribes a tab listener to the event bus and
 * refreshes item states. onMenuClosed clears the handle and unsubscribes, so tab events refresh
 * the menu only while it is open. Adding a bookmark picks a target folder by walking the bookmark
 * tree. Adding to saved pages, home screen or speed dial goes through a confirmation dialog that
 * posts an operation event.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.android.AddToHomeScreenOperation;
import com.opera.android.AddToSpeedDialOperation;
import com.opera.android.SaveForOfflineOperation;
import com.opera.android.analytics.FeatureTracker;
import com.opera.android.bookmarks.ShowAddToBookmarksFragmentOperation;
import com.opera.android.browser.TabLoadingStateChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageMenuController implements DropDownPopupMenu.MenuCallbacks {

    /**
     * Supplies the page state that decides which items are enabled, and performs find and share.
     */
    public interface PageHost {
        boolean isPageSaveable();

        boolean canFindInPage();

        boolean canAddToHomeScreen();

        String getPageTitle();

        boolean hasSpeedDial();

        void findInPage();

        void sharePage();
    }

    public final Context context;
    public final PageHost pageHost;
    /**
     * Non-null only between onMenuOpened and onMenuClosed; refreshMenuItems casts it to the popup
     * handle.
     */
    public DropDownPopupMenu.MenuCloseEvent listener;

    public PageMenuController(Context context, PageHost pageHost) {
        this.context = context;
        this.pageHost = pageHost;
    }

    @Override
    public void onMenuOpened(DropDownPopupMenu.MenuCloseEvent menu) {
        // Must be set before refreshMenuItems, which dereferences it.
        listener = menu;
        EventBus.register(tabEventListener);
        refreshMenuItems();
    }

    @Override
    public void onMenuClosed() {
        listener = null;
        EventBus.unregister(tabEventListener);
    }

    @Override
    public boolean onItemSelected(int menuId) {
        switch (menuId) {
            case R.string.plus_menu_add_to_bookmarks:
                try {
                    // Collects every folder under the root, plus the bookmarks bar and its
                    // subfolders when it is loaded. The folders are then sorted to choose a
                    // target.
                    List<BookmarkFolder> childFolders = new ArrayList<>();
                    BookmarkSyncManager bookmarkManager = (BookmarkSyncManager) AppServices.getFeatureFlags();
                    collectNodes(childFolders, bookmarkManager.getRootFolder());
                    boolean isBookmarkBarLoaded = BookmarkUtils.isBookmarkBarLoaded(bookmarkManager);
                    if (isBookmarkBarLoaded) {
                        NodeBackedBookmarkFolder bookmarkFolder = bookmarkManager.getBookmarksBar();
                        childFolders.add(bookmarkFolder);
                        collectNodes(childFolders, bookmarkFolder);
                    }
                    Collections.sort(childFolders, new DescendingByDuration(this));
                    // The first folder after sorting is the target. If there are no folders, the
                    // root folder is used.
                    BookmarkFolder flags = childFolders.size() > 0 ? childFolders.get(0) : ((BookmarkSyncManager) AppServices.getFeatureFlags()).getRootFolder();
                    EventBus.post(new ShowAddToBookmarksFragmentOperation(pageHost.getPageTitle(), flags));
                } catch (IllegalStateException e) {
                    Log.e("PageMenu", BuilderUtil.newBuilderStr("RootNodeNotFoundException: ").append(e.getMessage()).toString());
                    break;
                }
                break;
            case R.string.bookmarks_add_to_saved_pages:
            case R.string.plus_menu_add_to_homescreen:
            case R.string.plus_menu_add_to_speeddial:
                // The menu id is passed on so the dialog can pick its title, button label and the
                // operation it posts.
                new AddToConfirmDialog(context, menuId).show();
                break;
            case R.string.tooltip_find_in_page:
                FeatureTracker.INSTANCE.onFeatureActivated(FeatureTracker.TrackedFeature.FIND_IN_PAGE);
                pageHost.findInPage();
                break;
            case R.string.tooltip_share:
                pageHost.sharePage();
                FeatureTracker.INSTANCE.onFeatureActivated(FeatureTracker.TrackedFeature.SHARE_PAGE);
                break;
        }
        // Always reports the selection as handled, including unknown ids.
        return true;
    }

    /**
     * Registered on the event bus only while the menu is open.
     */
    public final TabEventListener tabEventListener = new TabEventListener(null);


    /**
     * Save and find follow the host. Speed dial, bookmarks and share are disabled when the page
     * has a speed dial. The home-screen item is changed only when the host allows it; otherwise it
     * keeps its previous state.
     */
    public final void refreshMenuItems() {
        ((DropDownPopupMenu.Popup.Handle) listener).setItemEnabled(R.string.bookmarks_add_to_saved_pages, pageHost.isPageSaveable());
        ((DropDownPopupMenu.Popup.Handle) listener).setItemEnabled(R.string.tooltip_find_in_page, pageHost.canFindInPage());
        boolean hasSpeedDial = pageHost.hasSpeedDial();
        ((DropDownPopupMenu.Popup.Handle) listener).setItemEnabled(R.string.plus_menu_add_to_speeddial, !hasSpeedDial);
        if (pageHost.canAddToHomeScreen()) {
            ((DropDownPopupMenu.Popup.Handle) listener).setItemEnabled(R.string.plus_menu_add_to_homescreen, !hasSpeedDial);
        }
        ((DropDownPopupMenu.Popup.Handle) listener).setItemEnabled(R.string.plus_menu_add_to_bookmarks, !hasSpeedDial);
        ((DropDownPopupMenu.Popup.Handle) listener).setItemEnabled(R.string.tooltip_share, !hasSpeedDial);
    }

    public class TabEventListener {
        public TabEventListener(DescendingByDuration ignored) {
        }

        @Timed
        public void onTabNavigated(TabNavigatedEvent event) {
            // Refreshes only after the tab has stopped loading.
            if (!event.tab.isLoading()) {
                refreshMenuItems();
            }
        }

        @Timed
        public void onTabLoadingStateChanged(TabLoadingStateChangedEvent event) {
            if (!event.tab.isLoading()) {
                refreshMenuItems();
            }
        }
    }

    public class AddToConfirmDialog extends AlertDialogBuilder implements AlertDialogBuilder.DialogContentCallback, DialogInterface.OnClickListener {
        public final int action;

        public AddToConfirmDialog(Context context, int i) {
            super(context);
            action = i;
            setContentCallback(this);
        }

        /**
         * Fills the title view with the page title. onClick later reads the text back from this
         * same view, not from the host.
         */
        @Override
        public void onCreateContent(AlertDialogBuilder view, LayoutInflater inflater, ViewGroup viewGroup) {
            ((TextView) inflater.inflate(R.layout.add_to_confirm_dialog_content, viewGroup).findViewById(com.leanplum.fcm.R.id.title)).setText(pageHost.getPageTitle());
            setTitle(action);
            // Saved pages get a Save label; speed dial and home screen get Add.
            setPositiveButton((action == R.string.bookmarks_add_to_saved_pages ? R.string.plus_menu_save : R.string.plus_menu_add), this);
            setNegativeButton(R.string.cancel_button, this);
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // The dialog is dismissed for any button, but only the positive button (-1,
            // DialogInterface.BUTTON_POSITIVE) goes on to post.
            dialogInterface.dismiss();
            if (i == -1) {

                String title = ((TextView) findViewById(com.leanplum.fcm.R.id.title)).getText().toString();
                switch (action) {
                    case R.string.bookmarks_add_to_saved_pages:
                        EventBus.post(new SaveForOfflineOperation(title));
                        return;
                    case R.string.plus_menu_add_to_speeddial:
                        EventBus.post(new AddToSpeedDialOperation(title, AddToSpeedDialOperation.Origin.WEB_PAGE));
                        return;
                    case R.string.plus_menu_add_to_homescreen:
                        EventBus.post(new AddToHomeScreenOperation(title));
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Depth-first, pre-order walk: each folder is added before its own subfolders, and children
     * that are not folders are skipped.
     */
    public final void collectNodes(List<BookmarkFolder> list, BookmarkFolder folder) {
        for (Bookmark child : ((NodeBackedBookmarkFolder) folder).getChildren()) {
            if (child.isFolder()) {
                BookmarkFolder childFolder = (BookmarkFolder) child;
                list.add(childFolder);
                collectNodes(list, childFolder);
            }
        }
    }
}
