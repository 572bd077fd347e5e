package unnamed;

import java.util.List;

/**
 * The pushed cookie sync settings: whether sync is on, whether the simple lists or the full
 * whitelist pick the cookies, and the hosts whose pages the sync is for. A field missing from the
 * push is null.
 */
public class CookieSyncConfig {

    /**
     * A cookie domain pattern, and the cookie name patterns it is limited to; no name patterns
     * means every cookie of the domain.
     */
    public static class Rule {
        public final FilterSource.Pattern pattern;
        public final List<FilterSource.Pattern> codePatterns;

        public Rule(FilterSource.Pattern pattern, List<FilterSource.Pattern> codePatterns) {
            this.pattern = pattern;
            this.codePatterns = codePatterns;
        }

        public boolean matches(String domain, String name) {
            if (!pattern.matches(domain)) {
                return false;
            }
            if (codePatterns == null || codePatterns.isEmpty()) {
                return true;
            }
            for (FilterSource.Pattern code : codePatterns) {
                if (code.matches(name)) {
                    return true;
                }
            }
            return false;
        }
    }

    public final Boolean enabled;
    public final Boolean simpleMode;
    public final List<Rule> simpleWhitelist;
    public final List<Rule> simpleBlacklist;
    public final List<Rule> fullWhitelist;
    public final List<FilterSource.Pattern> patterns;

    public CookieSyncConfig(Boolean enabled, Boolean simpleMode, List<Rule> simpleWhitelist,
            List<Rule> simpleBlacklist, List<Rule> fullWhitelist, List<FilterSource.Pattern> patterns) {
        this.enabled = enabled;
        this.simpleMode = simpleMode;
        this.simpleWhitelist = simpleWhitelist;
        this.simpleBlacklist = simpleBlacklist;
        this.fullWhitelist = fullWhitelist;
        this.patterns = patterns;
    }

    /**
     * A config from a push has every field; the default one has none.
     */
    public boolean isValid() {
        return enabled != null && simpleMode != null && simpleWhitelist != null
                && simpleBlacklist != null && fullWhitelist != null && patterns != null;
    }

    public static boolean anyMatches(List<Rule> rules, String domain, String name) {
        for (Rule rule : rules) {
            if (rule.matches(domain, name)) {
                return true;
            }
        }
        return false;
    }
}
