package unnamed;

/**
 * Told when the dynamic content of a channel changed.
 */
public interface ContentListener {
    void onContentChanged();

    /**
     * Holds at most one listener.
     */
    class Holder {
        public ContentListener listener;

        public boolean isSet() {
            return listener != null;
        }

        public ContentListener get() {
            return listener;
        }

        public void set(ContentListener listener) {
            this.listener = listener;
        }
    }
}
