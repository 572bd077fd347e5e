package unnamed;

/**
 * A provider that can load an ad before the slot it fills is shown.
 */
public interface PreloadableAdProvider extends SlotAdProvider {
    void preload(PreloadRequest request);
}
