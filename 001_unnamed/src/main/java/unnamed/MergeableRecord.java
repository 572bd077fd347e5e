package unnamed;

import java.util.List;

public class MergeableRecord extends TaggedMessage {

    public MergeableRecord() {
        super(753, 1);
        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, false, null);
        setFieldWithInfo(2, 0, false, null);
        setFieldWithInfo(3, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage from) {
        MergeableRecord that = (MergeableRecord) from;
        Long field0 = TaggedMessage.addLongs((Long) that.getField(0), (Long) this.getField(0));
        if (field0 != null) {
            this.setField(0, 1, field0);
        }

        Long field1 = TaggedMessage.addLongs((Long) that.getField(1), (Long) this.getField(1));
        if (field1 != null) {
            this.setField(1, 1, field1);
        }

        Long field2 = TaggedMessage.addLongs((Long) that.getField(2), (Long) this.getField(2));
        if (field2 != null) {
            this.setField(2, 1, field2);
        }

        List field3 = TaggedMessage.mergeLists((List) that.getField(3), (List) this.getField(3));
        if (field3 != null) {
            this.setField(3, 1, field3);
        }

        return this;
    }

    @Override
    public int typeId() {
        return 2035451844;
    }

    public void resetField(int fieldIndex) {
        this.setField(fieldIndex, 1, 0L);
    }
}
