package unnamed;

/**
 * The screen hosting file sharing, found by HostFragmentFinder from its child screens.
 */
public interface SharingHost {
    void closeSharing();

    void showStopSharingDialog();
}
