package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupMenu;

/**
 * The back and forward buttons' long-press menu: the tab's history entries on that side.
 */
public final class TabHistoryMenu {
    private TabHistoryMenu() {
    }

    /**
     * Whether the tab has history entries behind the current one (back) or ahead of it (forward).
     */
    public static boolean canHandleLongClick(BrowserTab tab, boolean back) {
        AdSlotController history = tab != null ? tab.getNavigationHistory() : null;
        if (history == null) {
            return false;
        }
        int current = history.getSlotCount();
        return back ? current > 0 : current < history.getLoadedCount() - 1;
    }

    /**
     * Lists the tab's history entries behind (back) or ahead of (forward) the current one in a
     * popup at the anchor, nearest first; picking one steps the tab there.
     */
    public static void handleLongClick(Context context, final BrowserTab tab, final boolean back, View anchor) {
        AdSlotController history = tab.getNavigationHistory();
        PopupMenu popup = new PopupMenu(context, anchor);
        int current = history.getSlotCount();
        int steps = back ? current : history.getLoadedCount() - 1 - current;
        for (int step = 1; step <= steps; step++) {
            NavigationHistoryEntry entry = history.getSlot(back ? current - step : current + step);
            String title = entry.getTitle();
            popup.getMenu().add(0, step, step, TextUtils.isEmpty(title) ? entry.getUrl() : title);
        }
        popup.setOnMenuItemClickListener(item -> {
            for (int i = 0; i < item.getItemId(); i++) {
                if (back) {
                    tab.goBack();
                } else {
                    tab.goForward();
                }
            }
            return true;
        });
        popup.show();
    }
}
