/*
 * Value with a priority and a timestamp, plus a comparator that orders items by priority and then
 * by time.
 */
package unnamed;

import java.util.Comparator;

public class PrioritizedItem {
    public String name;
    public String id;
    public String label;
    public int priority;
    public long timestamp;
    public int timestampSeconds;

    public PrioritizedItem(String name, String id, String label, long nativeCreated, int priority) {
        this.name = name;
        this.id = id;
        this.label = label;
        this.priority = priority;
        this.timestamp = nativeCreated;
        // Whole thousands of the timestamp, truncated to int: 1999 gives 1.
        this.timestampSeconds = (int) (this.timestamp / 1000L);
    }

    public static long getTimestamp(PrioritizedItem item) {
        return item.timestamp;
    }

    @Override
    public int hashCode() {
        // The hash depends only on id, so id must be non-null.
        return this.id.hashCode();
    }

    public static class PriorityComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            PrioritizedItem item1 = (PrioritizedItem) o1;
            PrioritizedItem item2 = (PrioritizedItem) o2;
            if (item1.priority == item2.priority) {
                long time1 = PrioritizedItem.getTimestamp(item1);
                long time2 = PrioritizedItem.getTimestamp(item2);
                if (time1 < time2) {
                    return 1;
                } else if (time1 != time2) {
                    return -1;
                } else {
                    return 0;
                }
            } else if (item2.priority != -1 && (item1.priority == -1 || item1.priority > item2.priority)) {
                return 1;
            }

            return -1;
        }
    }
}
