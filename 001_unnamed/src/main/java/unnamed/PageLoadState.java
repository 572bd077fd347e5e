package unnamed;

/**
 * How the page that failed was being fetched: through the OBML server, or by the web view with
 * compression on or off.
 */
public enum PageLoadState {
    OBML,
    COMPRESSED,
    UNCOMPRESSED
}
