/*
 * Immutable pair of a site id and a keyword id that works as a hash key: two pairs are equal
 * exactly when both ids match, and the hash mixes both ids.
 */
package unnamed;

public final class SiteKeywordPair {
    public final long siteId;
    public final long keywordId;

    public SiteKeywordPair(long siteId, long keywordId) {
        this.siteId = siteId;
        this.keywordId = keywordId;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance is equal at once; null or any other type is unequal, and otherwise
        // both ids must match.
        if (this != o) {
            if (o instanceof SiteKeywordPair) {
                SiteKeywordPair other = (SiteKeywordPair) o;
                boolean siteIdCondition;
                if (this.siteId == other.siteId) {
                    siteIdCondition = true;
                } else {
                    siteIdCondition = false;
                }

                if (siteIdCondition) {
                    boolean keywordIdCondition;
                    if (this.keywordId == other.keywordId) {
                        keywordIdCondition = true;
                    } else {
                        keywordIdCondition = false;
                    }

                    if (keywordIdCondition) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        long siteId = this.siteId;
        // Each long is folded to an int by XORing its high and low halves, then combined as hash *
        // 31 + second; siteId 1 and keywordId 2 give 1 * 31 + 2 = 33.
        int hash = (int) (siteId ^ siteId >>> 32);
        long keywordId = this.keywordId;
        return hash * 31 + (int) (keywordId ^ keywordId >>> 32);
    }

    @Override
    public String toString() {
        // Produces text such as "SiteToKeyword(siteId=1, keywordId=2)".
        return BuilderUtil.newBuilderStr("SiteToKeyword(siteId=").append(this.siteId).append(", keywordId=").append(this.keywordId).append(")").toString();
    }
}
