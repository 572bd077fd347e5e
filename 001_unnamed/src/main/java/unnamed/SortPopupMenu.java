package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A drop-down of sort orders under an anchor: an optional title row, then one checkable row for each
 * order, the current one checked. The listener gets the data of the picked row.
 */
public class SortPopupMenu implements DropDownPopupMenu.MenuCallbacks {
    /**
     * An owner of sort actions: says whether it takes a picked value, and is told when the popup
     * closes.
     */
    public interface SortPopupListener {
        boolean canHandle(Object object);

        void onMenuClosed();
    }

    public interface Listener {
        void onDismissed();

        /** True when the pick is handled. */
        boolean onItemSelected(Object data);
    }

    /** How the popup behaves. */
    public static class Options {
        public boolean modal = true;
        public boolean showIcons = true;
        public boolean closeOnItemClick = true;
    }

    public final Listener listener;
    public final DropDownPopupMenu menu;
    public final Options popup = new Options();
    public final Map<Integer, Object> data = new LinkedHashMap<>();
    public int selected;
    public DropDownPopupMenu.Popup.Handle handle;

    public SortPopupMenu(Context context, Listener listener, View anchor) {
        this(context, listener, anchor, Gravity.TOP | Gravity.END);
    }

    public SortPopupMenu(Context context, Listener listener, View anchor, int gravity) {
        this.listener = listener;
        this.menu = new DropDownPopupMenu(context, this);
        menu.setAnchor(anchor, gravity);
    }

    public void setTitle(int titleRes) {
        menu.addTextItem(titleRes);
    }

    public void addItem(int titleRes, Object value) {
        data.put(titleRes, value);
        menu.addCheckbox(titleRes);
    }

    public void setSelected(int titleRes) {
        if (handle != null && selected != 0) {
            handle.setItemChecked(selected, false);
        }
        selected = titleRes;
        if (handle != null) {
            handle.setItemChecked(selected, true);
        }
    }

    public void show() {
        menu.popup.showIcons = popup.showIcons;
        menu.show();
    }

    @Override
    public void onMenuOpened(DropDownPopupMenu.MenuCloseEvent event) {
        handle = (DropDownPopupMenu.Popup.Handle) event;
        setSelected(selected);
    }

    @Override
    public void onMenuClosed() {
        handle = null;
        listener.onDismissed();
    }

    @Override
    public boolean onItemSelected(int itemId) {
        if (!data.containsKey(itemId)) {
            return false;
        }
        setSelected(itemId);
        return listener.onItemSelected(data.get(itemId)) && popup.closeOnItemClick;
    }
}
