package unnamed;

import android.content.Context;

import com.opera.android.toasts.Toast;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Removals that can be undone: removed items leave the view at once and an undo bar is shown; they
 * are committed (really deleted) when the bar goes away or the owner commits, and put back if the
 * user taps undo first.
 */
public class UndoManager<T> {
    /** Deletes items for good once their removal can no longer be undone. */
    public interface Committer<T> {
        void commit(List<T> items);
    }

    /** One removal waiting for its commit. */
    public static class Entry<T> {
        public final ItemSnapshot<T> snapshot;

        public Entry(ItemSnapshot<T> snapshot) {
            this.snapshot = snapshot;
        }
    }

    public static class Pending<T> {
        public final List<Entry<T>> entries = new ArrayList<>();

        public void clear() {
            entries.clear();
        }
    }

    /** The undo bar: a toast with an undo button, shown while removals are pending. */
    public class Bar implements Toast.Callback {
        public final Pending<T> pending = new Pending<>();
        public Toast toast;

        @Override
        public boolean isDismissible() {
            return true;
        }

        @Override
        public boolean isSticky() {
            return false;
        }

        @Override
        public void onDismiss() {
            toast = null;
            commitAll();
        }

        @Override
        public boolean onUndo() {
            undo();
            return true;
        }

        @Override
        public boolean onRetry() {
            return false;
        }
    }

    public final Context context;
    public final Committer<T> committer;
    public final UndoCallback<T> callback;
    /** When true, a new removal joins those already pending; else the pending ones commit first. */
    public final boolean stacking;
    public final Bar bar = new Bar();
    public int messageRes = R.string.undobar_msg_deleted;

    public UndoManager(Context context, Committer<T> committer, UndoCallback<T> callback, boolean stacking) {
        this.context = context;
        this.committer = committer;
        this.callback = callback;
        this.stacking = stacking;
    }

    public static <T> UndoManager<T> create(Context context, Committer<T> committer, UndoCallback<T> callback) {
        return new UndoManager<>(context, committer, callback, false);
    }

    public void setMessage(int messageRes) {
        this.messageRes = messageRes;
    }

    public void add(List<T> items) {
        if (!stacking) {
            commitAll();
        }
        ItemSnapshot<T> snapshot = callback.removeAll(items);
        if (snapshot.isEmpty()) {
            return;
        }
        bar.pending.entries.add(new Entry<>(snapshot));
        if (bar.toast == null) {
            bar.toast = Toast.make(context, messageRes).setButton(R.string.undobar_undo, 0, bar);
            bar.toast.show(false);
        } else {
            bar.toast.prolong();
        }
    }

    /** Puts back every pending item, the latest removal first. */
    public void undo() {
        List<Entry<T>> entries = new ArrayList<>(bar.pending.entries);
        bar.pending.clear();
        bar.toast = null;
        Collections.reverse(entries);
        for (Entry<T> entry : entries) {
            entry.snapshot.restore();
            callback.onItemsAdded(entry.snapshot);
        }
    }

    /** Commits every pending removal and hides the bar. */
    public void commitAll() {
        List<T> items = new ArrayList<>();
        for (Entry<T> entry : bar.pending.entries) {
            for (ItemSnapshotEntry<T> snapshotEntry : entry.snapshot) {
                items.add(snapshotEntry.item);
            }
        }
        bar.pending.clear();
        hideBar();
        if (!items.isEmpty()) {
            committer.commit(items);
        }
    }

    /** Drops every pending removal, neither committing nor restoring it, and hides the bar. */
    public void clear() {
        bar.pending.clear();
        hideBar();
    }

    /** Drops the item from the pending removals, neither committing nor restoring it. */
    public void forget(T item) {
        Iterator<Entry<T>> iterator = bar.pending.entries.iterator();
        while (iterator.hasNext()) {
            Entry<T> entry = iterator.next();
            Iterator<ItemSnapshotEntry<T>> snapshotEntries = entry.snapshot.entries.iterator();
            while (snapshotEntries.hasNext()) {
                if (snapshotEntries.next().item.equals(item)) {
                    snapshotEntries.remove();
                }
            }
            if (entry.snapshot.isEmpty()) {
                iterator.remove();
            }
        }
        if (bar.pending.entries.isEmpty()) {
            hideBar();
        }
    }

    public final void hideBar() {
        Toast toast = bar.toast;
        bar.toast = null;
        if (toast != null) {
            EventBus.post(new Toast.HideOperation(toast));
        }
    }
}
