/*
 * A TaggedMessage with a single slot, field 0, which starts empty; merging coalesces the other
 * item's field 0 with its own and writes back any non-null result.
 */
package unnamed;

public class BlockMergeItem extends TaggedMessage {

    public BlockMergeItem() {
        super(753, -1);
        this.setFieldWithInfo(0, 0, false, null);
    }

    @Override
    public int typeId() {
        return -1690159648;
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        BlockMergeItem otherItem = (BlockMergeItem)other;
        TriStateFlag merged = TaggedMessage.coalesce(otherItem.getField(0), this.getField(0));
        if (merged != null)
            this.setField(0, 1, merged);
        return this;
    }

}
