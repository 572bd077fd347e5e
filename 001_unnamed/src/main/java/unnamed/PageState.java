package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Where extra entries (ads and the like) go among a list's real items, positions counted in real
 * items: fixed entries stand at one position each; interval entries take turns from their first
 * position on, one every step, so with three entries at 9, 13 and 17 and step 4 the fourth entry
 * goes to 21 again. allowAtStart lets an entry stand before the first item; hasMore (the config's
 * allowAtEnd) lets one stand just past the end, while more pages can still load.
 */
public class PageState<T> {
    public final List<FixedEntry<T>> fixedEntries;
    public final List<IntervalEntry<T>> intervalEntries;
    public final boolean allowAtStart;
    public final boolean hasMore;

    public PageState(List<FixedEntry<T>> fixedEntries, List<IntervalEntry<T>> intervalEntries,
            boolean allowAtStart, boolean allowAtEnd) {
        this.fixedEntries = fixedEntries;
        this.intervalEntries = intervalEntries;
        this.allowAtStart = allowAtStart;
        this.hasMore = allowAtEnd;
    }

    public static <T> PageState<T> empty() {
        return new PageState<>(Collections.<FixedEntry<T>>emptyList(),
                Collections.<IntervalEntry<T>>emptyList(), false, false);
    }

    public static <T> FixedEntry<T> fixed(int position, T item) {
        return new FixedEntry<>(position, item);
    }

    public static <T> IntervalEntry<T> interval(int position, int step, T item) {
        return new IntervalEntry<>(position, step, item);
    }

    /**
     * The placements whose position lies from start up to and including end, in order; entries
     * that meet at one position share its placement.
     */
    public List<Placement<T>> placementsBetween(int start, int end) {
        TreeMap<Integer, List<T>> byPosition = new TreeMap<>();
        for (FixedEntry<T> entry : fixedEntries) {
            add(byPosition, entry.position, entry.item, start, end);
        }
        int period = 0;
        for (IntervalEntry<T> entry : intervalEntries) {
            period += entry.step;
        }
        for (IntervalEntry<T> entry : intervalEntries) {
            if (period <= 0) {
                add(byPosition, entry.position, entry.item, start, end);
                continue;
            }
            for (int position = entry.position; position <= end; position += period) {
                add(byPosition, position, entry.item, start, end);
            }
        }
        List<Placement<T>> result = new ArrayList<>(byPosition.size());
        for (Integer position : byPosition.keySet()) {
            result.add(new Placement<>(position, byPosition.get(position)));
        }
        return result;
    }

    private void add(TreeMap<Integer, List<T>> byPosition, int position, T item, int start, int end) {
        if (position < start || position > end || (position == 0 && !allowAtStart)) {
            return;
        }
        List<T> items = byPosition.get(position);
        if (items == null) {
            items = new ArrayList<>(1);
            byPosition.put(position, items);
        }
        items.add(item);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PageState)) {
            return false;
        }
        PageState<?> other = (PageState<?>) o;
        return allowAtStart == other.allowAtStart && hasMore == other.hasMore
                && fixedEntries.equals(other.fixedEntries) && intervalEntries.equals(other.intervalEntries);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fixedEntries, intervalEntries, allowAtStart, hasMore);
    }

    public static class Placement<T> {
        public final int position;
        public final List<T> items;

        public Placement(int position, List<T> items) {
            this.position = position;
            this.items = items;
        }
    }

    public static class FixedEntry<T> {
        public final int position;
        public final T item;

        public FixedEntry(int position, T item) {
            this.position = position;
            this.item = item;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof FixedEntry)) {
                return false;
            }
            FixedEntry<?> other = (FixedEntry<?>) o;
            return position == other.position && Objects.equals(item, other.item);
        }

        @Override
        public int hashCode() {
            return Objects.hash(position, item);
        }
    }

    public static class IntervalEntry<T> {
        public final int position;
        public final int step;
        public final T item;

        public IntervalEntry(int position, int step, T item) {
            this.position = position;
            this.step = step;
            this.item = item;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof IntervalEntry)) {
                return false;
            }
            IntervalEntry<?> other = (IntervalEntry<?>) o;
            return position == other.position && step == other.step && Objects.equals(item, other.item);
        }

        @Override
        public int hashCode() {
            return Objects.hash(position, step, item);
        }
    }
}
