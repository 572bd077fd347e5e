package unnamed;

/**
 * Marks the child screens of the file sharing host that can handle a visibility change themselves.
 */
public interface NearbyScreen {
}
