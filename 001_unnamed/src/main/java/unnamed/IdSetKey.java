/*
 * Feed key that adds a set of integer ids to the parent's equality and hash, so two keys match
 * only when their id sets are also equal.
 */
package unnamed;

import android.text.format.DateUtils;
import java.util.Set;

public class IdSetKey extends FeedSpec {
    public Set<Integer> ids;

    protected IdSetKey() {
        super((CookieBasedStore) null, (String) null);
    }

    public boolean equals(Object other) {
        return super.equals(other) && other instanceof IdSetKey && this.ids.equals(((IdSetKey) other).ids);
    }

    public int hashCode() {
        return super.hashCode() ^ this.ids.hashCode();
    }
}
