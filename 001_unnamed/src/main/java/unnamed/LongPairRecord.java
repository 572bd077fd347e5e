/*
 * Record type holding two long slots, both registered with the flag set to true. Merging another
 * record of this type sums each pair through addLongs and overwrites a slot only when the sum is
 * non-null, then returns this for chaining.
 */
package unnamed;

public class LongPairRecord extends TaggedMessage {
    public LongPairRecord() {
        super(753, -1);
        this.setFieldWithInfo(0, 0, true, null);
        this.setFieldWithInfo(1, 0, true, null);
    }

    // Merges the fields of another record of this type into this one
    @Override
    public TaggedMessage mergeFrom(TaggedMessage message) {
        LongPairRecord other = (LongPairRecord) message;
        Long first = addLongs((Long) other.getField(0), (Long) this.getField(0));
        if (first != null) {
            this.setField(0, 1, first);
        }

        Long second = addLongs((Long) other.getField(1), (Long) this.getField(1));
        if (second != null) {
            this.setField(1, 1, second);
        }

        return this;
    }

    @Override
    public int typeId() {
        return 2120210610;
    }
}
