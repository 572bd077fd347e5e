/*
 * A menu popup whose list view follows pointer hover and handles the left and right keys for
 * submenus. The list view reports hover changes to this window, which passes them on to
 * hoverListener when one is set. setTouchModal is looked up by reflection once, when the class
 * loads.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.transition.Transition;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.ListMenuItemView;

import androidx.appcompat.view.menu.MenuBuilder;
import java.lang.reflect.Method;

public class MenuPopupWindow extends PopupListWindow implements MenuActionListener {

    public static Method setTouchModalMethod;

    static {
        try {
            // getDeclaredMethod also finds non-public methods of PopupWindow.
            setTouchModalMethod = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
        } catch (NoSuchMethodException e) {
            // Left null when the method is missing.
        }
    }

    /**
     * May be null; hover callbacks are then dropped.
     */
    public MenuActionListener hoverListener;

    public MenuPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public PopupListView createListView(Context context, boolean hoverEnabled) {
        HoverMenuListView listView = new HoverMenuListView(context, hoverEnabled);
        // The window itself receives the list's hover callbacks and relays them.
        listView.listener = this;
        return listView;
    }

    public void setExitTransition(Object exitTransition) {
        // PopupWindow gained setExitTransition in API 23, so on older releases the call is
        // skipped.
        if (Build.VERSION.SDK_INT >= 23) {
            popup.setExitTransition((Transition) exitTransition);
        }
    }

    @Override
    public void onItemSelected(MenuBuilder menu, MenuItem item) {
        if (hoverListener != null)
            hoverListener.onItemSelected(menu, item);
    }

    @Override
    public void onItemLongPressed(MenuBuilder menu, MenuItem item) {
        if (hoverListener != null)
            hoverListener.onItemLongPressed(menu, item);
    }

    public static class HoverMenuListView extends PopupListView {

        public MenuActionListener listener;
        public MenuItem hoveredItem;
        /**
         * Chosen by layout direction. In RTL, left opens a submenu and right closes it; in LTR the
         * keys are swapped.
         */
        public final int openSubmenuKey;
        public final int closeSubmenuKey;

        public HoverMenuListView(Context context, boolean hoverEnabled) {
            super(context, hoverEnabled);

            Configuration config = context.getResources().getConfiguration();
            if (LAYOUT_DIRECTION_RTL == config.getLayoutDirection()) {
                openSubmenuKey = KeyEvent.KEYCODE_DPAD_LEFT;
                closeSubmenuKey = KeyEvent.KEYCODE_DPAD_RIGHT;
            } else {
                openSubmenuKey = KeyEvent.KEYCODE_DPAD_RIGHT;
                closeSubmenuKey = KeyEvent.KEYCODE_DPAD_LEFT;
            }
        }

        @Override
        public boolean onHoverEvent(MotionEvent event) {
            MenuActionListener listener = this.listener;
            if (listener != null) {
                MenuItem item = null;
                HeaderViewListAdapter hla;
                MenuListAdapter mla;
                int hc = 0;
                ListAdapter adapter = getAdapter();
                // With a header-wrapping adapter, the header count is subtracted so positions
                // index the menu adapter. With one header, pointer row 3 maps to menu item 2, and
                // rows outside the menu range give no item.
                if (adapter instanceof HeaderViewListAdapter) {
                    hla = (HeaderViewListAdapter) adapter;
                    hc = hla.getHeadersCount();
                    mla = (MenuListAdapter) hla.getWrappedAdapter();
                } else {
                    hla = null;
                    mla = (MenuListAdapter) adapter;
                }
                // A hover exit leaves item null, so leaving the list clears the hovered item.
                if (event.getAction() != MotionEvent.ACTION_HOVER_EXIT) {
                    int position = pointToPosition((int) event.getX(), (int) event.getY());
                    if (position != INVALID_POSITION) {
                        position -= hc;
                        if (position >= 0 && position < mla.getCount()) {
                            item = mla.getItem(position);
                        }
                    }
                }
                MenuItem prevItem = this.hoveredItem;
                // Callbacks fire only when the hovered item changes. The previous item goes to
                // onItemLongPressed and the new one to onItemSelected.
                if (prevItem != item) {
                    MenuBuilder menu = mla.menu;
                    if (prevItem != null) {
                        listener.onItemLongPressed(menu, prevItem);
                    }
                    this.hoveredItem = item;
                    if (item != null) {
                        listener.onItemSelected(menu, item);
                    }
                }
            }
            // The default hover handling always runs as well, and its result is returned.
            return super.onHoverEvent(event);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {

            // Assumes every row view is a ListMenuItemView.
            ListMenuItemView selectedView = (ListMenuItemView) getSelectedView();
            // The open key is consumed even when the item is disabled or has no submenu.
            if (selectedView != null && keyCode == openSubmenuKey) {
                if (selectedView.isEnabled() && selectedView.getItemData().hasSubMenu()) {
                    performItemClick(selectedView, getSelectedItemPosition(), getSelectedItemId());
                }
                return true;
            } else if (selectedView != null && keyCode == closeSubmenuKey) {
                // Clears the selection, then closes the menu; false asks MenuBuilder to close this
                // menu and not all open menus.
                setSelection(INVALID_POSITION);
                ((MenuListAdapter) getAdapter()).menu.close(false);
                return true;
            }

            // Other keys, or any key with no selected row, fall through to the default handling.
            return super.onKeyDown(keyCode, event);
        }

    }
}
