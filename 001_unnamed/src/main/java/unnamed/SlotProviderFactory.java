package unnamed;

/**
 * Makes the provider of a configured ad slot.
 */
public class SlotProviderFactory {

    public SlotAdProvider create(RemoteAdConfig.AdSlot slot, AdLoaderManager loaders) {
        // No slot format preloads yet: the slot's ad is loaded when it is shown.
        return () -> false;
    }
}
