/*
 * Message type with one field at index 0, initialised by the constructor through setFieldWithInfo.
 */
package unnamed;

public class MergeableCellBlock extends TaggedMessage {

    public MergeableCellBlock() {
        super(753, -1);
        setFieldWithInfo(0, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        MergeableCellBlock mergeableCellBlock = (MergeableCellBlock) other;

        // A non-MergeableCellBlock argument throws ClassCastException here, and the coalesced
        // value is stored only when non-null.
        TriStateFlag field = TaggedMessage.coalesce(mergeableCellBlock.getField(0), getField(0));
        if (field != null) {
            setField(0, 1, field);
        }
        return this;
    }

    @Override
    public int typeId() {
        return 2019650882;
    }
}
