/*
 * Describes one action-bar button: a resource id and click listener fixed at construction, plus
 * view references, a listener and display state that the host sets later. The menu button is found
 * lazily under anchorView and then cached. setClickable2 toggles clickability across parentView
 * and the menu button. PopupActionHolder adds a drop-down popup anchored on that button, and its
 * wrapped callbacks record the open menu so that showMenu and isMenuOpen can close it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.opera.android.custom_views.StylingImageButton;
import com.opera.mini.nativc.R;

public class ActionButtonHolder {

    public interface MenuHost {

    }

    public interface HolderActionListener {
        void onHolderAction(ActionButtonHolder holder);
    }

    /**
     * Button variant that toggles a DropDownPopupMenu popup anchored on the menu button.
     */
    public static class PopupActionHolder extends ActionButtonHolder {

        public final DropDownPopupMenu popup;
        /**
         * Non-null only between onMenuOpened and onMenuClosed; showMenu and isMenuOpen read it to
         * tell whether the popup is open.
         */
        public DropDownPopupMenu.MenuCloseEvent menu;

        public PopupActionHolder(Context context, final DropDownPopupMenu.MenuCallbacks callbacks, View.OnClickListener onClickListener) {
            // Popup holders carry no resource id, so 0 is passed.
            super(0, onClickListener);
            popup = new DropDownPopupMenu(context, new DropDownPopupMenu.MenuCallbacks() {
                @Override
                public void onMenuClosed() {
                    callbacks.onMenuClosed();
                    // Cleared after the caller's callback runs, so during that callback menu still
                    // refers to the closing menu.
                    menu = null;
                }

                @Override
                public void onMenuOpened(DropDownPopupMenu.MenuCloseEvent menuCloseEvent) {
                    // Stored before the caller is told, so menu is already set inside the caller's
                    // onMenuOpened.
                    menu = menuCloseEvent;
                    callbacks.onMenuOpened(menuCloseEvent);
                }

                @Override
                public boolean onItemSelected(int itemId) {
                    return callbacks.onItemSelected(itemId);
                }
            });
        }

        public static PopupActionHolder create(Context context, DropDownPopupMenu.MenuCallbacks callbacks) {
            // The listener needs the holder, and the holder's constructor needs the listener, so
            // the link is made after construction.
            AnchorClickListener listener = new AnchorClickListener();
            PopupActionHolder result = new PopupActionHolder(context, callbacks, listener);
            listener.holder = result;
            return result;
        }

        /**
         * Acts as a toggle: a call while the popup is open only closes it. Otherwise the listener
         * is told first, then the popup is anchored on the menu button and shown.
         */
        public void showMenu() {
            if (menu != null) {
                ((DropDownPopupMenu.Popup.Handle) this.menu).close();
                return;
            }
            if (listener != null) {
                listener.onHolderAction(this);
            }
            popup.setAnchor(this.getMenuButton(), 8388661);
            popup.show();
        }

        @Override
        public boolean isMenuOpen() {
            if (menu == null) {
                return false;
            }
            ((DropDownPopupMenu.Popup.Handle) this.menu).close();
            return true;
        }

        public static class AnchorClickListener implements View.OnClickListener {
            public ActionButtonHolder.PopupActionHolder holder;

            @Override
            public void onClick(View view) {
                // Clicks before anchorView is set are ignored, because getMenuButton needs
                // anchorView to find the anchor.
                if (holder.anchorView == null) {
                    return;
                }
                holder.showMenu();
            }
        }
    }

    public static class ClickableSetter implements AppViewUtils.TypedViewCallback {
        public final boolean clickable;

        public ClickableSetter(boolean clickable) {
            this.clickable = clickable;
        }

        @Override
        public void accept(Object view) {
            ((View) view).setClickable(clickable);
        }
    }

    /**
     * Shared setters, so setClickable2 allocates nothing per call.
     */
    public static final ClickableSetter clickableOn = new ClickableSetter(true);
    public static final ClickableSetter clickableOff = new ClickableSetter(false);
    public final int resourceId;
    public final View.OnClickListener clickListener;
    public HolderActionListener listener;
    public Integer menuItemId;
    public View anchorView;
    public StylingImageButton menuButton;
    public boolean hidden;
    public MenuHost menuHost;
    public ViewGroup parentView;
    public Integer tintColor;
    public boolean privateMode;

    public static PopupActionHolder createPopupHolder(Context context, DropDownPopupMenu.MenuCallbacks callbacks) {
        return PopupActionHolder.create(context, callbacks);
    }

    public static ActionButtonHolder create(int resourceId, View.OnClickListener clickListener) {
        return new ActionButtonHolder(resourceId, clickListener);
    }

    public ActionButtonHolder(int resourceId, View.OnClickListener clickListener) {
        this.resourceId = resourceId;
        this.clickListener = clickListener;
    }

    public void setClickable2(boolean clickable) {
        ClickableSetter setter;

        if (clickable == true) {
            setter = clickableOn;
        } else {
            setter = clickableOff;
        }
        if (parentView != null) {
            AppViewUtils.forEachViewOfType(parentView, View.class, setter);
        }
        if (menuButton != null) {
            AppViewUtils.forEachViewOfType(menuButton, View.class, setter);
        }
    }

    public boolean isMenuOpen() {
        return false;
    }

    public ImageView getMenuButton() {
        // Looked up once and cached; while anchorView is null this returns null and retries on the
        // next call.
        if (menuButton == null) {
            if (anchorView != null) {
                menuButton = anchorView.findViewById(R.id.actionbar_menu_button);
            }
        }
        return menuButton;
    }
}
