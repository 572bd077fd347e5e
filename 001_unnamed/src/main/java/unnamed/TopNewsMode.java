/*
 * Enumerates three top-news display modes, each tied to an integer code.
 */
package unnamed;

public enum TopNewsMode {
    ONLY_TOP_NEWS(0),
    ONLY_STANDALONE(1),
    TOP_NEWS_AND_STANDALONE(2);

    public int value;

    private TopNewsMode(int value) {
        this.value = value;
    }

    /**
     * Linear search over the constants; a code other than 0, 1 or 2 returns null, which callers
     * must handle.
     */
    public static TopNewsMode fromValue(int value) {
        TopNewsMode[] modes = TopNewsMode.values();
        int count = modes.length;
        int index = 0;
        while (index < count) {
            TopNewsMode mode = modes[index];
            if (mode.value == value) {
                return mode;
            }
            ++index;
        }
        return null;
    }
}
