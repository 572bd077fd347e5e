package unnamed;

/**
 * Holds plain mutable fields with no synchronization; callers set dirty themselves after changing
 * them.
 */
public class ViewState {

    public static class SlotSelection {
        /** Whether the slot is selected; the pagers start afresh on it. */
        public boolean value;
        public boolean enabled;
        public int index;
    }

    public final SlotSelection selection = new SlotSelection();

    public static class Flags {
        /** Whether the slot asks for content in this direction. */
        public boolean value;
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
