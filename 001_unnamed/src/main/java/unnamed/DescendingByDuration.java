package unnamed;

import java.util.Comparator;

/**
 * Comparator that puts longer durations first.
 */
public class DescendingByDuration implements Comparator {

	// Orders nodes from the largest to the smallest value: for folders, the most recently changed
	// first
	@Override
	public int compare(final Object o1, final Object o2) {
		final ExpandableNode e1 = (ExpandableNode) o1;
		final ExpandableNode e2 = (ExpandableNode) o2;

		final long value1 = e1.getId2();
		final long value2 = e2.getId2();

		// Compares explicitly instead of subtracting so large longs cannot overflow.
		if (value1 == value2) {
			return 0;
		}

		return value1 > value2 ? -1 : 1;
	}

	public DescendingByDuration(Object owner) {
	}
}
