package unnamed;

import java.util.Comparator;

public class IntPair {

	public static class XComparator implements Comparator {
		@Override
		public int compare(Object arg0, Object arg1) {

			// Orders pairs by x ascending. y is ignored, so pairs with equal x compare as equal.
			return ((IntPair) arg0).x - ((IntPair) arg1).x;

		}

	}

	public int x;
	public int y;

	public IntPair(int x, int y) {
		this.x = x;
		this.y = y;

	}

}
