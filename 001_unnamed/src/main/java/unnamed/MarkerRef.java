/*
 * Message type with five fields that merges another MarkerRef into itself: field 0 is combined
 * with addLongs, field 2 with addDoubles and fields 1, 3 and 4 with coalesce, and each result is
 * stored only when it is non-null. The constructor registers all five slots before any merge.
 */
package unnamed;

public class MarkerRef extends TaggedMessage {
    public MarkerRef() {
        super(753, -1);
        setFieldWithInfo(0, 0, true, null);
        setFieldWithInfo(1, 0, true, null);
        setFieldWithInfo(2, 0, true, null);
        setFieldWithInfo(3, 0, true, null);
        setFieldWithInfo(4, 0, true, null);
    }

    @Override
    public int typeId() {
        return 1200072721;
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage hk) {
        // Any other TaggedMessage subtype fails this cast with ClassCastException.
        TaggedMessage other = (MarkerRef) hk;
        Long l = TaggedMessage.addLongs((Long) other.getField(0), (Long) getField(0));
        if (l != null) {
            setField(0, 1, l);
        }
        AdPlacementCode status = TaggedMessage.coalesce(other.getField(1), getField(1));
        if (status != null) {
            setField(1, 1, status);
        }
        Double d = TaggedMessage.addDoubles((Double) other.getField(2), (Double) getField(2));
        if (d != null) {
            setField(2, 1, d);
        }
        Boolean bool = TaggedMessage.coalesce(other.getField(3), getField(3));
        if (bool != null) {
            setField(3, 1, bool);
        }
        IntValueEnum intValue = TaggedMessage.coalesce(other.getField(4), getField(4));
        if (intValue != null) {
            setField(4, 1, intValue);
        }
        return this;
    }
}
