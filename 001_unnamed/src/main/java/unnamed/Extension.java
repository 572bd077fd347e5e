package unnamed;

/**
 * Marker type of an extension; NoOpExtension is the one with no members.
 */
public interface Extension {
}
