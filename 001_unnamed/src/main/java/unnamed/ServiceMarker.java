package unnamed;

/**
 * Has no members; it carries only the AdsLibraryPrivate marker.
 */
@AdsLibraryPrivate
public final class ServiceMarker {
}
