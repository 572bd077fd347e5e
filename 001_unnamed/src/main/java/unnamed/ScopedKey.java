/*
 * Feed key that adds an optional category variant to a feed spec. The variant's id is appended to
 * the feed id given to the superclass, equality and hash also include the variant, and a null
 * variant means the default one.
 */
package unnamed;

public class ScopedKey extends FeedSpec
{
    public final CategoryItem variant;
    
    public ScopedKey(final DiscoverFeed feed, final String feedId, final CategoryItem variant) {
        // A null variant appends nothing, so the key string is just feedId.
        super(feed, BuilderUtil.newBuilderStr(feedId).append((variant == null) ? "" : variant.id).toString());
        this.variant = variant;
    }
    
    @Override
    public boolean isDefaultVariant() {
        return this.variant == null;
    }
    
    public boolean equals(final Object o) {
        // Two keys are equal only when the base specs match and both variants are null or equal.
        if (super.equals(o) && o instanceof ScopedKey) {
            if (this.variant == null && ((ScopedKey)o).variant == null) {
                return true;
            }
            if (this.variant != null && this.variant.equals(((ScopedKey)o).variant)) {
                return true;
            }
        }
        return false;
    }
    
    public int hashCode() {
        final int baseHash = super.hashCode();
        final CategoryItem variant = this.variant;
        int variantHash;
        if (variant != null) {
            variantHash = variant.hashCode();
        }
        else {
            variantHash = 0;
        }
        // A null variant adds 0 to the XOR, which leaves the base hash unchanged.
        return baseHash ^ variantHash;
    }
}
