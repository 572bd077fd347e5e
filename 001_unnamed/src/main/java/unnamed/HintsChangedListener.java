package unnamed;

/**
 * Told when a hint is shown, created or disposed.
 */
public interface HintsChangedListener {
    void onHintsChanged();

    /**
     * Holds at most one listener.
     */
    class Holder {
        public HintsChangedListener listener;

        public boolean isSet() {
            return listener != null;
        }

        public HintsChangedListener get() {
            return listener;
        }

        public void set(HintsChangedListener listener) {
            this.listener = listener;
        }
    }
}
