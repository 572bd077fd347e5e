package unnamed;

/**
 * The provider that fills one configured ad slot of a feed section.
 */
public interface SlotAdProvider {
    /**
     * True only for a PreloadableAdProvider that can load its ad before the slot shows.
     */
    boolean supportsPreload();
}
