package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.DropDownCheckbox;
import com.opera.android.custom_views.DropDownMenu;
import com.opera.android.custom_views.DropDownTextItem;
import com.opera.android.custom_views.SeparatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down menu of text, checkbox and separator rows, anchored on a view. Every row's view id
 * is the string resource id of its text, and that id is what the callbacks get on a click. While
 * the menu is open the callbacks hold its handle, through which rows are enabled, shown or
 * checked.
 */
public class DropDownPopupMenu {
    public interface MenuCallbacks {
        void onMenuOpened(MenuCloseEvent menu);

        void onMenuClosed();

        /**
         * Returns true when the click is done with the menu, which then closes; false keeps it
         * open (a checkbox row, for instance).
         */
        boolean onItemSelected(int itemId);
    }

    /**
     * The handle of an open menu.
     */
    public interface MenuCloseEvent {
    }

    public static final int TEXT = 0;
    public static final int CHECKBOX = 1;
    public static final int SEPARATOR = 2;

    public static class Item {
        public final int kind;
        public final int id;
        public final int glyph;

        public Item(int kind, int id, int glyph) {
            this.kind = kind;
            this.id = id;
            this.glyph = glyph;
        }
    }

    public final Context context;
    public final MenuCallbacks callbacks;
    public final List<Item> items = new ArrayList<>();
    public final Popup popup = new Popup();
    public View anchor;
    public int gravity = Gravity.TOP | Gravity.END;

    public DropDownPopupMenu(Context context, MenuCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public DropDownPopupMenu(Context context, MenuCallbacks callbacks, View anchor) {
        this(context, callbacks);
        this.anchor = anchor;
    }

    public void addItem(int textId) {
        addItem(textId, 0);
    }

    public void addItem(int textId, int glyphId) {
        add(new Item(TEXT, textId, glyphId));
    }

    public void addTextItem(int textId) {
        addItem(textId, 0);
    }

    public void addCheckbox(int textId) {
        add(new Item(CHECKBOX, textId, 0));
    }

    public void addSeparator(int id) {
        add(new Item(SEPARATOR, id, 0));
    }

    public final void add(Item item) {
        items.add(item);
        // Rows added while the menu is open show at once.
        if (popup.contentView != null) {
            popup.addRow(item);
        }
    }

    public void setAnchor(View anchor, int gravity) {
        this.anchor = anchor;
        this.gravity = gravity;
    }

    public void show(View anchor, int gravity) {
        setAnchor(anchor, gravity);
        show();
    }

    /**
     * Opens the menu; a second call while it is open does nothing.
     */
    public void show() {
        popup.open();
    }

    public boolean isShowing() {
        return popup.window != null;
    }

    public class Popup implements PopupWindow.OnDismissListener, View.OnClickListener {
        public final DropDownPopupMenu contextMenu = DropDownPopupMenu.this;
        public boolean showIcons = true;
        public boolean focusable = true;
        public DropDownMenu contentView;
        public PopupWindow window;
        public Handle handle;

        public final void open() {
            if (window != null) {
                return;
            }
            View root = anchor;
            if (root == null && context instanceof Activity) {
                root = ((Activity) context).getWindow().getDecorView();
            }
            if (root == null) {
                return;
            }
            contentView = new DropDownMenu(context);
            contentView.setOrientation(LinearLayout.VERTICAL);
            for (Item item : items) {
                addRow(item);
            }
            window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
            window.setBackgroundDrawable(new ColorDrawable(OperaThemeManager.mainBackground));
            window.setOutsideTouchable(true);
            window.setOnDismissListener(this);
            if (anchor != null) {
                window.showAsDropDown(anchor, 0, 0, gravity);
            } else {
                window.showAtLocation(root, Gravity.CENTER, 0, 0);
            }
            handle = new Handle();
            callbacks.onMenuOpened(handle);
        }

        public final void addRow(Item item) {
            int padH = (int) DeviceUtils.dpToPx(16);
            int padV = (int) DeviceUtils.dpToPx(12);
            View row;
            if (item.kind == SEPARATOR) {
                row = new SeparatorView(context);
                row.setMinimumHeight(Math.max(1, (int) DeviceUtils.dpToPx(1)));
            } else if (item.kind == CHECKBOX) {
                DropDownCheckbox checkbox = new DropDownCheckbox(context, null);
                checkbox.setText(item.id);
                checkbox.setPadding(padH, padV, padH, padV);
                checkbox.setOnClickListener(this);
                row = checkbox;
            } else {
                DropDownTextItem text = new DropDownTextItem(context, null);
                text.setText(item.id);
                text.setPadding(padH, padV, padH, padV);
                if (showIcons && item.glyph != 0) {
                    Drawable icon = GlyphDrawables.loadDrawable(context, item.glyph);
                    text.setCompoundDrawablePadding(padH);
                    text.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
                }
                text.setClickable(true);
                text.setOnClickListener(this);
                row = text;
            }
            row.setId(item.id);
            contentView.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void onClick(View view) {
            if (window == null) {
                return;
            }
            if (callbacks.onItemSelected(view.getId()) && window != null) {
                window.dismiss();
            }
        }

        @Override
        public void onDismiss() {
            window = null;
            contentView = null;
            handle = null;
            callbacks.onMenuClosed();
        }

        public class Handle implements MenuCloseEvent {
            public final Popup owner = Popup.this;

            public void close() {
                if (window != null && handle == this) {
                    window.dismiss();
                }
            }

            public void setItemEnabled(int id, boolean enabled) {
                View row = findRow(id);
                if (row != null) {
                    row.setEnabled(enabled);
                }
            }

            public void setItemVisible(int id, boolean visible) {
                View row = findRow(id);
                if (row != null) {
                    row.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }

            public void setItemChecked(int id, boolean checked) {
                View row = findRow(id);
                if (row instanceof DropDownCheckbox) {
                    ((DropDownCheckbox) row).setChecked(checked);
                }
            }

            public final View findRow(int id) {
                return contentView == null ? null : contentView.findViewById(id);
            }
        }
    }
}
