/*
 * Immutable value type with two long ids and two strings that may be null. equals and hashCode
 * both cover all four fields, so domains that are equal always share a hash.
 */
package unnamed;

public final class Domain {
    public final long domainId;
    public final long siteId;
    public final String host;
    public final String hash;

    public Domain(long domainId, long siteId, String host, String hash) {
        this.domainId = domainId;
        this.siteId = siteId;
        this.host = host;
        this.hash = hash;
    }

    public final long getSiteId() {
        return this.siteId;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Domain) {
                Domain other = (Domain) o;
                // Both strings go through NullSafeEquality.areEqual, so host or hash may be null
                // on either side.
                if ((this.domainId == other.domainId) && (this.siteId == other.siteId) && (NullSafeEquality.areEqual(this.host, other.host)) && (NullSafeEquality.areEqual(this.hash, other.hash))) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        long domainId = this.domainId;
        // Shift binds tighter than XOR, so this is v ^ (v >>> 32), which folds the high 32 bits
        // into the low ones. Example for domainId 1, siteId 2 and both strings null: domainHash is
        // 1, partial is (31 + 2) * 31 = 1023, withHost is 1023 * 31 = 31713, and the result is
        // 31713.
        int domainHash = (int) (domainId ^ domainId >>> 32);
        long siteId = this.siteId;
        int partial = (domainHash * 31 + (int) (siteId ^ siteId >>> 32)) * 31;
        String text = this.host;
        int withHost = ((partial + (text != null ? text.hashCode() : 0)) * 31);
        text = this.hash;
        return withHost + (text != null ? text.hashCode() : 0);
    }

    @Override
    public String toString() {
        return BuilderUtil.appendStrStr(BuilderUtil.newBuilderStr("Domain(domainId=").append(this.domainId)
                .append(", siteId=").append(this.siteId)
                .append(", host=").append(this.host)
                .append(", hash=")
            , this.hash, ")");
    }
}
