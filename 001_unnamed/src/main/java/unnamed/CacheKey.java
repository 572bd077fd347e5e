/*
 * Immutable two-string key whose equality and hash both depend on the pair in order, so it can key
 * hash-based maps.
 */
package unnamed;

import java.util.Arrays;

public class CacheKey {
    public final String first;
    public final String second;

    public CacheKey(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (other != null) {
                // Uses exact class comparison rather than instanceof, so a subclass instance never
                // equals a CacheKey, even with the same strings.
                if (CacheKey.class == other.getClass()) {
                    CacheKey cacheKey = ((CacheKey) other);
                    if (!this.first.equals(cacheKey.first)) {
                        return false;
                    }
                    return this.second.equals(cacheKey.second);
                }
            }
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the fields in order, so ("a", "b") and ("b", "a") generally hash differently,
        // which matches equals treating them as different keys.
        return Arrays.hashCode(new Object[]{this.first, this.second});
    }
}
