/*
 * Mutable pair of ints, with a comparator that orders pairs by x only.
 */
package unnamed;

import java.util.Comparator;

public class IntPair {

	public static class XComparator implements Comparator {
		@Override
		public int compare(Object first, Object second) {

			// Pairs with equal x compare as equal, whatever their y.
			return ((IntPair) first).x - ((IntPair) second).x;

		}

	}

	public int x;
	public int y;

	public IntPair(int x, int y) {
		this.x = x;
		this.y = y;

	}

}
