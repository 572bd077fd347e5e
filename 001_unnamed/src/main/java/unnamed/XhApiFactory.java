package unnamed;

/**
 * Builds the XhApi that SingletonXhProvider keeps.
 */
public final class XhApiFactory extends XhApi {
}
