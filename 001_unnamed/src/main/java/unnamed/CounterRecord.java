/*
 * Defines a message record with two long fields, indices 0 and 1, that mergeFrom adds together
 * field by field into this record.
 */
package unnamed;

/**
 * Record holding two long counters which are summed when records are merged.
 */
public class CounterRecord extends TaggedMessage {

    public  CounterRecord() {
        super(753, 1);
        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage aux) {
        // An argument that is not a CounterRecord makes this cast throw ClassCastException.
        final CounterRecord auxRecord = (CounterRecord)aux;

        Long impressions = TaggedMessage.addLongs(
                (Long) auxRecord.getField(0),
                (Long) this.getField(0));

        // When addLongs returns null, field 0 keeps its current value.
        if (impressions != null) {
            this.setField(0, 1, impressions);
        }

        Long interacted = TaggedMessage.addLongs(
                (Long) auxRecord.getField(1),
                (Long) this.getField(1));

        if (interacted != null) {
            this.setField(1, 1, interacted);
        }

        // Merging happens in place, and the same instance is returned.
        return this;
    }

    @Override
    public int typeId() {
        return -1141950554;
    }
}
