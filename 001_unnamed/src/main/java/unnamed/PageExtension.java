package unnamed;

/**
 * Extra part a start page category may add to its page; no matcher supplies one yet.
 */
public interface PageExtension {
}
