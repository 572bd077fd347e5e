/*
 * Context-menu callback for one history entry. It offers a single remove option. When that option
 * is chosen, it asks the owner's adapter to remove the entry at its position, with a callback that
 * refreshes the adapter's host.
 */
package unnamed;

import com.opera.android.history.HistoryUi;
import com.opera.mini.nativc.R;

import java.util.Arrays;
import java.util.List;

public class HistoryItemMenu implements ContextMenuSpec.ContextMenuCallback {

    public final HistoryUi.ItemClickHandler owner;

    public final HistoryAdapter.Entry item;
    public final int position;

    public HistoryItemMenu(HistoryUi.ItemClickHandler owner, HistoryAdapter.Entry item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public List<ContextMenuSpec.ContextMenuOption> getOptions() {
        // The same string resource is passed twice, and onOptionSelected matches the selected id
        // against that resource.
        return Arrays.asList(
                new ContextMenuSpec.ContextMenuOption(
                        R.string.ctx_menu_remove_history_item, R.string.ctx_menu_remove_history_item));
    }

    @Override
    public void onPrepare(ContextMenuSpec spec) {}

    @Override
    public boolean onOptionSelected(int id) {
        if (id == R.string.ctx_menu_remove_history_item) {
            // The Runnable handed to remove refreshes the adapter's host. When it runs is decided
            // by remove.
            owner.adapter.remove(item, position, new Runnable() {
                @Override
                public void run() {
                    owner.adapter.host.refresh();
                }
            });
        }
        // Returns true for every id, including ids this callback does not act on.
        return true;
    }
}
