package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.opera.android.history.HistoryUi;
import com.opera.mini.nativc.R;

import java.util.Arrays;
import java.util.List;

/**
 * Context menu for one history entry row: copy its link, or remove it from history.
 */
public class EntryMenuCallback implements ContextMenuSpec.ContextMenuCallback {

    public final HistoryUi.ItemClickHandler owner;
    public final View view;
    public final HistoryAdapter.Item item;
    public final int position;

    public EntryMenuCallback(HistoryUi.ItemClickHandler owner, View view, HistoryAdapter.Item item, int position) {
        this.owner = owner;
        this.view = view;
        this.item = item;
        this.position = position;
    }

    @Override
    public List<ContextMenuSpec.ContextMenuOption> getOptions() {
        return Arrays.asList(
                new ContextMenuSpec.ContextMenuOption(R.string.ctx_menu_copy_link, R.string.ctx_menu_copy_link),
                new ContextMenuSpec.ContextMenuOption(
                        R.string.ctx_menu_remove_history_item, R.string.ctx_menu_remove_history_item));
    }

    @Override
    public void onPrepare(ContextMenuSpec spec) {}

    @Override
    public boolean onOptionSelected(int id) {
        if (id == R.string.ctx_menu_copy_link) {
            ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, item.entry.id));
        } else if (id == R.string.ctx_menu_remove_history_item) {
            owner.adapter.remove(item, position, null);
        }
        return true;
    }
}
