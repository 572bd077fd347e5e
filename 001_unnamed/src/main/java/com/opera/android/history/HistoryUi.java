/*
 * Connects the history list to the history store and to the user. AdapterListener receives store
 * changes, copies them into the adapter's model, rebuilds the rows and then reports the row count
 * to an optional CountListener. ItemClickHandler turns taps on rows into group toggling or
 * navigation, and long presses into context menus, using the list position as an index into the
 * adapter's entries. ClearHistoryDialog asks for confirmation and then empties the store one entry
 * at a time. The adapter field must be set before store events arrive, because every listener path
 * uses it.
 */
package com.opera.android.history;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.ui.UiDialogFragment;
import com.opera.mini.nativc.R;

import unnamed.AlertDialogBuilder;
import unnamed.AppServices;
import unnamed.ContextMenuPresenter;
import unnamed.DataSourceImpl;
import unnamed.EntryMenuCallback;
import unnamed.HistoryAdapter;
import unnamed.HistoryItemMenu;
import unnamed.HistoryListener;
import unnamed.HistoryManager;
import unnamed.PrioritizedItem;

public class HistoryUi {

    public HistoryView historyView;
    public HistoryAdapter adapter;
    public boolean menuEnabled = true;
    public boolean itemsEnabled = true;
    public AdapterListener listener;
    public Host host;
    public boolean pendingRefresh;
    public CountListener countListener;

    public interface CountListener {
        void onCountChanged(int count);
    }

    public void clearHistory(Context context) {
        new ClearHistoryDialog().joinQueue(context);
    }

    public class AdapterListener implements HistoryListener {

        @Override
        public void onEntryUpdated(PrioritizedItem entry, boolean isNewItem) {
            // Changes and removals both go through model.update. Unlike onEntryAdded, these paths
            // rebuild with true and never choose an animation themselves.
            adapter.model.update(entry);
            adapter.rebuild(true);
        }

        @Override
        public void onEntryRemoved(PrioritizedItem entry) {
            adapter.model.update(entry);
            adapter.rebuild(true);
            updateClearButton();
        }

        public void onCleared() {
            // Clearing empties the model's list directly instead of removing entries one by one.
            adapter.model.entries.clear();
            adapter.rebuild(true);
            updateClearButton();
        }

        public final void updateClearButton() {
            // With no listener attached there is no toolbar to update, so the call does nothing.
            if (countListener == null) {
                // Only the removal, clear and add paths call this method; an update leaves the
                // count alone.
                return;
            }

            int count = adapter.getCount();
            countListener.onCountChanged(count);
        }

        @Override
        public void onEntryAdded(PrioritizedItem entry) {
            // The size before rebuilding tells whether exactly one row appeared. For example, 5
            // rows before and 6 after may be animated, while 5 before and 7 after falls back to a
            // full refresh.
            int oldSize = adapter.entries.size();
            adapter.rebuild(false);
            if (adapter.entries.size() == oldSize + 1) {
                // Look for the new entry among the leading entry rows to animate its insertion
                int index = -1;
                // The scan starts after the first row and matches by reference, so the entry
                // passed in must be the same object the adapter holds.
                for (int i = 1; i < adapter.entries.size(); i++) {
                    HistoryAdapter.Entry item = adapter.entries.get(i);
                    if (!(item instanceof HistoryAdapter.Item)) {
                        break;
                    }
                    if (((HistoryAdapter.Item) item).entry == entry) {
                        index = i;
                        break;
                    }
                }
                // If an insertion animation is already running, or the entry was not found in the
                // leading run, the whole list is refreshed instead.
                if (index >= 0 && !adapter.adapterView.isAnimating()) {
                    adapter.adapterView.animateInsertion(index);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                adapter.notifyDataSetChanged();
            }
            updateClearButton();
        }
    }

    public static class ClearHistoryDialog extends UiDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        HistoryManager store = ((DataSourceImpl) AppServices.getDataSource()).historyManager;
                        // Entries are taken from the front one at a time, and each is announced
                        // through notifyRemoved, so listeners see a series of single removals. The
                        // save is scheduled only once, after the loop.
                        while (!store.entries.isEmpty()) {
                            store.notifyRemoved(store.entries.remove(0));
                        }
                        store.scheduleSave();
                    }
                    // Both buttons share this listener. Either button closes the dialog, but only
                    // the positive one clears the history.
                    dialog.dismiss();
                }
            };

            AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
            builder.setMessage(R.string.dialog_clear_browsing_history_message);
            builder.setPositiveButton(R.string.clear_button, listener);
            builder.setNegativeButton(R.string.cancel_button, listener);
            return builder;
        }
    }

    public static class RemoveHistoryItemEvent {
    }

    public static class ItemClickHandler
            implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
        public final HistoryAdapter adapter;
        public final View anchorView;

        public ItemClickHandler(HistoryAdapter adapter, View anchorView) {
            this.adapter = adapter;
            this.anchorView = anchorView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is used as an index into adapter.entries, so the list view and the items
            // must stay in step.
            HistoryAdapter.Entry item = adapter.entries.get(position);
            // Groups expand or collapse in place, while entries open their id in the browser,
            // tagged as a history navigation.
            switch (item.getType()) {
                case GROUP:
                    adapter.toggleGroup(item, position);
                    break;

                case ITEM:
                    BrowserGotoOperation.Builder builder =
                            BrowserGotoOperation.builder(((HistoryAdapter.Item) item).entry.id);
                    builder.reason = Browser.NavigationReason.History;
                    builder.go();
                    break;
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            HistoryAdapter.Entry item = adapter.entries.get(position);
            // The context menu is titled with the group title or the entry id, and true consumes
            // the press. Any other row type returns false, so the press falls through to default
            // handling.
            switch (item.getType()) {
                case GROUP:
                    HistoryAdapter.Group group = (HistoryAdapter.Group) item;
                    new ContextMenuPresenter(new HistoryItemMenu(this, group, position), anchorView, group.title)
                            .show(view.getContext());
                    return true;
                case ITEM:
                    HistoryAdapter.Item entry = (HistoryAdapter.Item) item;
                    new ContextMenuPresenter(new EntryMenuCallback(this, view, entry, position), anchorView,
                            entry.entry.id).show(view.getContext());
                    return true;
                default:
                    return false;
            }
        }
    }

    public interface Host {
    }

    public final void suppressScrollBars(boolean value) {
        // The container is looked up by id inside historyView, which must already be set. When the
        // container is absent, the call does nothing.
        HistoryFrameLayout layout = (HistoryFrameLayout)
                historyView.findViewById(R.id.history_container);
        if (layout != null) {
            layout.setSuppressScrollBars(value);
        }
    }
}
