/*
 * Two reader mode ad positions, each mapped by toPlacement to its own AdPlacement.
 */
package unnamed;

public enum ReaderModeAdPosition {
    TOP, BOTTOM;

    public static AdPlacement toPlacement(ReaderModeAdPosition readerModeAdPosition) {
        switch (readerModeAdPosition) {
            case TOP:
                return AdPlacement.READER_MODE_TOP;
            case BOTTOM:
                return AdPlacement.READER_MODE_BOTTOM;
        }
        // Reached only for a constant with no case above; a null argument throws
        // NullPointerException at the switch instead.
        throw new IllegalStateException("Unknown ReaderModeAdPosition value.");
    }
}
