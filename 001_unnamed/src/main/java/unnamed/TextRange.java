package unnamed;

import java.util.Comparator;

/**
 * A matched stretch of text, from start (inclusive) to end (exclusive).
 */
public class TextRange {
    public final int start;
    public int end;

    public TextRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Orders ranges by start, then by end.
     */
    public static class RangeComparator implements Comparator<TextRange> {
        @Override
        public int compare(TextRange a, TextRange b) {
            int result = Integer.compare(a.start, b.start);
            return result != 0 ? result : Integer.compare(a.end, b.end);
        }
    }
}
