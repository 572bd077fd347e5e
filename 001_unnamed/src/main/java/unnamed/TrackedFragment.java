package unnamed;

/**
 * A page whose showing the stats count (click counter 68). The first commit names no page that
 * is one, so no page counts yet.
 */
public interface TrackedFragment {
}
