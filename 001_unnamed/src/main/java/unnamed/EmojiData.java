package unnamed;

/**
 * The code point ranges that count as emoji; null until a list has been loaded.
 */
public class EmojiData {
    public static Ranges ranges;

    /**
     * Sorted range bounds: starts[i] to ends[i], both inclusive.
     */
    public static class Ranges {
        public final int[] starts;
        public final int[] ends;

        public Ranges(int[] starts, int[] ends) {
            this.starts = starts;
            this.ends = ends;
        }
    }
}
