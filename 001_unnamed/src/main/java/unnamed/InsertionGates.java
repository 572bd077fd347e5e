package unnamed;

public final class InsertionGates {

    public static final InsertionGate ALWAYS_OPEN = new InsertionGate() {
        @Override
        public boolean isOpen() {
            return true;
        }

        @Override
        public void setListener(Listener listener) {
        }
    };

    private InsertionGates() {
    }

    /**
     * The gate used when the space sets no scroll limit: always open, so it never changes.
     */
    public static InsertionGate defaultGate() {
        return ALWAYS_OPEN;
    }
}
