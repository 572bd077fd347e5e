/*
 * Wraps a long keyword id as a value type, with equality, hash and string form based only on that
 * id.
 */
package unnamed;

public final class KeywordId {

    public final long keywordId;

    public KeywordId(long keywordId) {
        this.keywordId = keywordId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (o instanceof KeywordId) {
            final KeywordId other = (KeywordId) o;
            if (this.keywordId != other.keywordId){
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        final long $keywordId = this.keywordId;
        // XORs the high and low 32 bits, the same result as Long.hashCode. Example: 1L<<32 hashes
        // to 1, and 5 hashes to 5.
        return (int) ($keywordId ^ (($keywordId >>> 32) & 0xFFFFFFFF));
    }

    @Override
    public String toString() {
        return "Keyword(" +
                "keywordId=" + keywordId +
                ")";
    }
}
