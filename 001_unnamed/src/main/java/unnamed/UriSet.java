/*
 * Holds a hash set of URIs, each tagged with an explicit flag, and compares by value. Two sets are
 * equal when they contain the same entries, and two entries are equal when both the URI and the
 * flag match.
 */
package unnamed;

import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

public final class UriSet {

    /**
     * getUris returns this same set as is, so callers add and remove entries on the live set.
     */
    public final Set<UriEntry> uris = new HashSet<UriEntry>();

    public Set<UriEntry> getUris() {
        return uris;
    }

    public int size() {
        return uris.size();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || o.getClass() != UriSet.class) {
            return false;
        }

        UriSet that = (UriSet) o;
        return this.uris.equals(that.uris);
    }

    @Override
    public int hashCode() {
        return uris.hashCode();
    }

    public static final class UriEntry {

        public final Uri uri;
        public final boolean explicit;

        public UriEntry(Uri uri, boolean explicit) {
            this.uri = uri;
            this.explicit = explicit;
        }

        public Uri getUri() {
            return uri;
        }

        public boolean isExplicit() {
            return explicit;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || o.getClass() != UriEntry.class) {
                return false;
            }

            UriEntry that = (UriEntry) o;
            // The same URI with different explicit flags gives two distinct entries, and both are
            // kept in the set.
            return this.explicit == that.explicit && this.uri.equals(that.uri);
        }

        @Override
        public int hashCode() {
            // Adding 1 for explicit keeps the hash consistent with equals. uri must be non-null,
            // or this throws.
            return 31 * this.uri.hashCode() + (this.explicit ? 1 : 0);
        }

    };

}
