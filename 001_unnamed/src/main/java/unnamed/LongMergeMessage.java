/*
 * Tagged message with one Long field at index 0; merging combines that field from both messages
 * through TaggedMessage.addLongs and stores the result here unless it is null, while typeId
 * returns a fixed identifier.
 */
package unnamed;

public class LongMergeMessage extends TaggedMessage {
    public LongMergeMessage() {
        super(753, -1);
        setFieldWithInfo(0, 0, true, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage replacement) {
        LongMergeMessage rhs = (LongMergeMessage) replacement;
        Long rhsVal = (Long) rhs.getField(0);
        Long lhsVal = (Long) this.getField(0);

        Long sum = TaggedMessage.addLongs(rhsVal, lhsVal);
        if (sum != null) {
            this.setField(0, 1, sum);
        }
        return this;
    }

    @Override
    public int typeId() {
        return 649156682;
    }
}
