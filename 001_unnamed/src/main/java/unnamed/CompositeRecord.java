/*
 * Record type whose three slots are registered empty at construction. A merge combines another
 * record of the same type field by field: the first two slots go through coalesce and the third
 * through addLongs. mergeFrom returns this, so calls can chain.
 */
package unnamed;

public class CompositeRecord extends TaggedMessage {
    public CompositeRecord() {
        super(753, -1);
        this.setFieldWithInfo(0, 0, false, null);
        this.setFieldWithInfo(1, 0, false, null);
        this.setFieldWithInfo(2, 0, false, null);
    }

    // Merges the fields of another record of this type into this one
    @Override
    public TaggedMessage mergeFrom(TaggedMessage message) {
        // Passing a message of any other class throws ClassCastException here.
        CompositeRecord other = (CompositeRecord) message;
        SlotValue first = coalesce(other.getField(0), this.getField(0));
        if (first != null) {
            this.setField(0, 1, first);
        }

        FieldDiff second = coalesce(other.getField(1), this.getField(1));
        if (second != null) {
            this.setField(1, 1, second);
        }

        Long third = addLongs((Long) other.getField(2), (Long) this.getField(2));
        if (third != null) {
            this.setField(2, 1, third);
        }

        return this;
    }

    @Override
    public int typeId() {
        return 20757570;
    }
}
