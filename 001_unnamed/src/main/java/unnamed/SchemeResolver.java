package unnamed;

import java.util.Locale;

/**
 * The schemes whose URLs name no host and that the browser resolves itself.
 */
public final class SchemeResolver {
    private static final String[] SCHEMES = {"about:", "javascript:", "data:", "blob:", "file:", "content:"};

    private SchemeResolver() {
    }

    /** The scheme prefix, such as "about:", that url starts with, or null. */
    public static String resolve(String url) {
        String lower = url.toLowerCase(Locale.US);
        for (String scheme : SCHEMES) {
            if (lower.startsWith(scheme)) {
                return scheme;
            }
        }
        return null;
    }
}
