package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Placements that repeat down an endless list: each entry's first one at firstAt real items, then
 * one every spacing items. Entries that fall on the same position share one placement.
 */
public class ItemSet<T> extends PageState<T> {

    public static class Entry<T> {
        public final T item;
        public final int firstAt;
        public final int spacing;

        public Entry(T item, int firstAt, int spacing) {
            this.item = item;
            this.firstAt = firstAt;
            this.spacing = spacing;
        }

        public boolean isAt(int position) {
            if (position < firstAt) {
                return false;
            }
            return position == firstAt || (spacing > 0 && (position - firstAt) % spacing == 0);
        }
    }

    public final List<Entry<T>> entries;

    public ItemSet(List<Entry<T>> entries) {
        super(Collections.<FixedEntry<T>>emptyList(), Collections.<IntervalEntry<T>>emptyList(), true, true);
        this.entries = entries;
    }

    public static <T> ItemSet<T> empty() {
        return new ItemSet<>(Collections.<Entry<T>>emptyList());
    }

    @Override
    public List<Placement<T>> placementsBetween(int start, int end) {
        List<Placement<T>> result = new ArrayList<>();
        if (entries.isEmpty()) {
            return result;
        }
        for (int position = start; position <= end; position++) {
            List<T> items = new ArrayList<>();
            for (Entry<T> entry : entries) {
                if (entry.isAt(position)) {
                    items.add(entry.item);
                }
            }
            if (!items.isEmpty()) {
                result.add(new Placement<>(position, items));
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemSet)) {
            return false;
        }
        List<Entry<?>> other = new ArrayList<>(((ItemSet<?>) o).entries);
        if (other.size() != entries.size()) {
            return false;
        }
        for (int i = 0; i < entries.size(); i++) {
            Entry<T> a = entries.get(i);
            Entry<?> b = other.get(i);
            if (!a.item.equals(b.item) || a.firstAt != b.firstAt || a.spacing != b.spacing) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return entries.size();
    }
}
