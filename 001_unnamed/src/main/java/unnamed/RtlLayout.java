package unnamed;

/**
 * Marks an ad layout that mirrors itself and its children for right-to-left text, so a child
 * layout leaves the mirroring to it.
 */
public interface RtlLayout {
}
