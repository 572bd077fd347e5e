package unnamed;

/**
 * A stats record that counts lifecycle states in fields 0 to 3 and keeps a list of tick times in
 * field 4.
 */
public class TaskTickRecord extends TaggedMessage {

    public TaskTickRecord() {
        super(753, 1);
        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, false, null);
        setFieldWithInfo(2, 0, false, null);
        setFieldWithInfo(3, 0, false, null);
        setFieldWithInfo(4, 0, false, null);
    }

    /** Counts one more occurrence of the given state (0 tick, 1 start, 2 stop, 3 finish). */
    public void setState(int state) {
        incrementLong(state, 1, 0L);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage from) {
        TaskTickRecord that = (TaskTickRecord) from;
        for (int i = 0; i < 4; i++) {
            Long count = TaggedMessage.addLongs((Long) that.getField(i), (Long) this.getField(i));
            if (count != null) {
                this.setField(i, 1, count);
            }
        }
        java.util.List ticks = TaggedMessage.mergeLists((java.util.List) that.getField(4), (java.util.List) this.getField(4));
        if (ticks != null) {
            this.setField(4, 1, ticks);
        }
        return this;
    }

    @Override
    public int typeId() {
        return 1985437302;
    }
}
