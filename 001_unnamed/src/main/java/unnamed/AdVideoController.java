package unnamed;

/**
 * The video controller of a native ad; it has no video until the ads service hands one over.
 */
public final class AdVideoController {
}
