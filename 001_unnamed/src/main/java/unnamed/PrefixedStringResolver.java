/*
 * Resolves a string by joining it to a prefix fixed at construction, through
 * ProviderUtils.joinPrefix.
 */
package unnamed;

public class PrefixedStringResolver implements StringResolver {

    public final String prefix;

    public PrefixedStringResolver(String prefix) {
        this.prefix = prefix;
    }

    public String resolve(String str) {
        return ProviderUtils.joinPrefix(prefix, str);
    }
}
