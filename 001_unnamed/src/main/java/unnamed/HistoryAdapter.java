package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.opera.android.history.HistoryAdapterView;
import com.opera.android.history.HistoryUi;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The rows of the history list, built from the history entries, most recent first: a section
 * header for each day, then that day's entries. Entries of one host that follow each other fold
 * into a group, which is expanded on click; its children then follow it in the rows.
 */
public class HistoryAdapter extends BaseAdapter implements UndoCallback<HistoryAdapter.Entry> {

    public enum EntryType {SECTION, GROUP, ITEM}

    /** One row of the list. */
    public abstract static class Entry {
        public abstract EntryType getType();

        public abstract String getTitle();

        /** Deletes the history entries of this row. */
        public void remove() {
        }
    }

    public static class Section extends Entry {
        public final String title;

        public Section(String title) {
            this.title = title;
        }

        @Override
        public EntryType getType() {
            return EntryType.SECTION;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }

    public static class Item extends Entry {
        public final PrioritizedItem entry;
        public final HistoryManager store;

        public Item(PrioritizedItem entry, HistoryManager store) {
            this.entry = entry;
            this.store = store;
        }

        @Override
        public EntryType getType() {
            return EntryType.ITEM;
        }

        @Override
        public String getTitle() {
            return entry.label == null || entry.label.isEmpty() ? entry.id : entry.label;
        }

        @Override
        public void remove() {
            if (store.entries.remove(entry)) {
                store.notifyRemoved(entry);
                store.scheduleSave();
            }
        }
    }

    public static class Group extends Entry {
        public final String title;
        public final List<Item> children = new ArrayList<>();
        public boolean expanded;

        public Group(String title) {
            this.title = title;
        }

        @Override
        public EntryType getType() {
            return EntryType.GROUP;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public void remove() {
            for (Item child : children) {
                child.remove();
            }
        }
    }

    /**
     * Told of rows to take out of the list: the undo bar takes them out through removeAll, and
     * their history entries stay until it commits.
     */
    public interface RemovalListener {
        default void onEntriesRemoved(List<Entry> removed) {
        }
    }

    public interface Host {
        void refresh();
    }

    /** The history entries the rows show, most recent first. */
    public static class Model {
        public final HistoryManager store;
        public final List<PrioritizedItem> entries = new ArrayList<>();

        public Model(HistoryManager store) {
            this.store = store;
            entries.addAll(store.getEntries());
        }

        /** Takes the entry in, moved to its place by time, or drops it once the store has not got it. */
        public void update(PrioritizedItem entry) {
            entries.remove(entry);
            if (!store.getEntries().contains(entry)) {
                return;
            }
            int index = 0;
            while (index < entries.size() && entries.get(index).timestamp > entry.timestamp) {
                index++;
            }
            entries.add(index, entry);
        }
    }

    public final Context context;
    public final Model model;
    public final List<Entry> entries = new ArrayList<>();
    public final List<String> expandedGroups = new ArrayList<>();
    public HistoryAdapterView adapterView;
    public RemovalListener removalListener;
    public Host host = new Host() {
        @Override
        public void refresh() {
            rebuild(true);
        }
    };

    /** Rebuilds the rows when an entry is removed elsewhere; the history view unregisters it. */
    public final EventHandler eventHandler = new EventHandler();

    public class EventHandler {
        @Subscribe
        public void onRemoveHistoryItem(HistoryUi.RemoveHistoryItemEvent event) {
            rebuild(true);
        }
    }

    public HistoryAdapter(Context context) {
        this.context = context;
        this.model = new Model(((DataSourceImpl) AppServices.getDataSource()).historyManager);
        rebuild(false);
        EventBus.register(eventHandler);
    }

    public static String hostOf(PrioritizedItem entry) {
        String host = android.net.Uri.parse(entry.id).getHost();
        return host != null ? host : entry.id;
    }

    /** Builds the rows again from the model; groups that were expanded stay expanded. */
    public void rebuild(boolean notify) {
        entries.clear();
        String day = null;
        int i = 0;
        List<PrioritizedItem> list = model.entries;
        while (i < list.size()) {
            PrioritizedItem first = list.get(i);
            String firstDay = DateUtils.formatDateTime(context, first.timestamp,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
            if (!firstDay.equals(day)) {
                day = firstDay;
                entries.add(new Section(firstDay));
            }
            String host = hostOf(first);
            int end = i + 1;
            while (end < list.size() && hostOf(list.get(end)).equals(host)
                    && DateUtils.formatDateTime(context, list.get(end).timestamp,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY).equals(day)) {
                end++;
            }
            if (end - i == 1) {
                entries.add(new Item(first, model.store));
            } else {
                Group group = new Group(host);
                for (int k = i; k < end; k++) {
                    group.children.add(new Item(list.get(k), model.store));
                }
                entries.add(group);
                if (expandedGroups.contains(host)) {
                    group.expanded = true;
                    entries.addAll(group.children);
                }
            }
            i = end;
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public Entry getEntryAt(int position) {
        return entries.get(position);
    }

    /** Expands a collapsed group in place, or collapses an expanded one. */
    public void toggleGroup(Entry entry, int position) {
        Group group = (Group) entry;
        group.expanded = !group.expanded;
        if (group.expanded) {
            expandedGroups.add(group.title);
            if (adapterView != null) {
                adapterView.animateExpandGroup(group, position);
                return;
            }
            entries.addAll(position + 1, group.children);
        } else {
            expandedGroups.remove(group.title);
            if (adapterView != null) {
                adapterView.animateCollapseGroup(group, position);
                return;
            }
            entries.subList(position + 1, position + 1 + group.children.size()).clear();
        }
        notifyDataSetChanged();
    }

    public void remove(Entry entry, int position, Runnable done) {
        if (entry instanceof Group) {
            removeGroup((Group) entry, position, done);
        } else if (entry instanceof Item) {
            removeItem((Item) entry, position, done);
        }
    }

    /** Takes the group row and its children out of the list. */
    public void removeGroup(Group group, int position, Runnable done) {
        List<Entry> removed = new ArrayList<>();
        removed.add(group);
        removed.addAll(group.children);
        removeRows(removed, position, done);
    }

    public void removeItem(Item item, int position, Runnable done) {
        removeRows(new ArrayList<Entry>(Collections.singletonList(item)), position, done);
    }

    public final void removeRows(List<Entry> removed, int position, Runnable done) {
        int next = position;
        while (next < entries.size() && removed.contains(entries.get(next))) {
            next++;
        }
        // A section header left without rows goes too.
        if (position > 0 && entries.get(position - 1).getType() == EntryType.SECTION
                && (next == entries.size() || entries.get(next).getType() == EntryType.SECTION)) {
            removed.add(entries.get(position - 1));
        }
        if (removalListener != null) {
            removalListener.onEntriesRemoved(removed);
        }
        // The view starts its removal animation first; the change then waits for it to end.
        if (done != null) {
            done.run();
        }
        notifyDataSetChanged();
    }

    @Override
    public ItemSnapshot<Entry> removeAll(Collection<Entry> items) {
        ItemSnapshot<Entry> snapshot = ItemSnapshot.of(items, entries);
        for (Entry item : items) {
            if (item instanceof Item) {
                model.entries.remove(((Item) item).entry);
            }
        }
        if (!snapshot.isEmpty()) {
            notifyDataSetChanged();
        }
        return snapshot;
    }

    @Override
    public void onItemsAdded(ItemSnapshot<Entry> snapshot) {
        for (ItemSnapshotEntry<Entry> added : snapshot) {
            if (added.item instanceof Item) {
                model.update(((Item) added.item).entry);
            } else if (added.item instanceof Group) {
                for (Item child : ((Group) added.item).children) {
                    model.update(child.entry);
                }
            }
        }
        notifyDataSetChanged();
    }

    public Parcelable saveState() {
        Bundle state = new Bundle();
        state.putStringArrayList("expanded_groups", new ArrayList<>(expandedGroups));
        return state;
    }

    public void restoreState(Parcelable state) {
        if (!(state instanceof Bundle)) {
            return;
        }
        List<String> expanded = ((Bundle) state).getStringArrayList("expanded_groups");
        expandedGroups.clear();
        if (expanded != null) {
            expandedGroups.addAll(expanded);
        }
        rebuild(true);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return entries.get(position).getType() == EntryType.SECTION ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Entry entry = entries.get(position);
        View view = convertView;
        if (view == null) {
            int layout = entry.getType() == EntryType.SECTION ? android.R.layout.simple_list_item_1
                    : android.R.layout.simple_list_item_2;
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(entry.getTitle());
        TextView subtitle = (TextView) view.findViewById(android.R.id.text2);
        if (subtitle != null) {
            if (entry instanceof Item) {
                subtitle.setText(((Item) entry).entry.id);
            } else if (entry instanceof Group) {
                subtitle.setText(String.valueOf(((Group) entry).children.size()));
            } else {
                subtitle.setText("");
            }
        }
        view.setTag(R.id.history_entry, entry);
        return view;
    }
}
