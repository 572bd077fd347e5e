/*
 * Lists three ways to open an ad click, each keyed by an integer id; fromId scans values() to map
 * 1, 2 or 3 back to its constant and throws IllegalArgumentException for any other id.
 */
package unnamed;

public enum AdClickOpenMode {

    BROWSER(1),
    STORE(2),
    INNER_WEBVIEW(3);

    public final int providerId;

    AdClickOpenMode(int newProviderId) {
        providerId = newProviderId;
    }

    public static AdClickOpenMode fromId(int providerId) throws IllegalArgumentException {
        for (AdClickOpenMode adProvider : values()) {
            if (adProvider.providerId == providerId) {
                return adProvider;
            }
        }
        throw new IllegalArgumentException("unknown ad provider gb media");
    }

}
