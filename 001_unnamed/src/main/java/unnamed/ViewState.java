package unnamed;

/**
 * Holds plain mutable fields with no synchronization; callers set dirty themselves after changing
 * them.
 */
public class ViewState {

    public static class Selection2 {
        public boolean enabled;
        public int index;
    }

    public final Selection2 selection = new Selection2();

    public static class Flags {
        public boolean visible;
        public boolean selected;
        public int count;
    }

    public final Flags flags = new Flags();
    /**
     * A second Flags instance, separate from flags, so changes can be staged before they are
     * applied.
     */
    public final Flags pendingFlags = new Flags();
    public boolean dirty;
}
