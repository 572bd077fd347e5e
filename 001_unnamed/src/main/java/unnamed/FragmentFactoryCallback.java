package unnamed;

/**
 * Told when a requested item page has been added to its host.
 */
public interface FragmentFactoryCallback {
    void onPageAdded(FragmentFactories.Builder factory);
}
