package unnamed;

/**
 * Names one news feed of a store: equal specs name the same feed and share its stored state.
 */
public class FeedSpec {
    public final CookieBasedStore store;
    public final String id;

    public FeedSpec(CookieBasedStore store, String id) {
        this.store = store;
        this.id = id;
    }

    public boolean isMain() {
        return false;
    }

    public boolean isDefaultVariant() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FeedSpec other = (FeedSpec) o;
        return store == other.store && (id == null ? other.id == null : id.equals(other.id));
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
