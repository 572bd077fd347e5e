package unnamed;

/**
 * Has no members; it carries only the Annotation2 marker.
 */
@Annotation2
public final class ServiceMarker {
}
