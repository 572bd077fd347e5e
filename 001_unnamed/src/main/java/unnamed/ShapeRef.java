/*
 * Message type with four fields merged from another ShapeRef: field 0 via addLongs, field 1 via
 * addDoubles and fields 2 and 3 via coalesce, each written back only when the combined value is
 * non-null. The constructor registers all four slots first.
 */
package unnamed;

public class ShapeRef extends TaggedMessage {
    public ShapeRef() {
        super(753, -1);
        setFieldWithInfo(0, 0, true, null);
        setFieldWithInfo(1, 0, true, null);
        setFieldWithInfo(2, 0, true, null);
        setFieldWithInfo(3, 0, true, null);
    }

    @Override
    public int typeId() {
        return -724384185;
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage hk) {
        TaggedMessage other = (ShapeRef) hk;
        Long l = TaggedMessage.addLongs((Long) other.getField(0), (Long) getField(0));
        if (l != null) {
            setField(0, 1, l);
        }
        Double d = TaggedMessage.addDoubles((Double) other.getField(1), (Double) getField(1));
        if (d != null) {
            setField(1, 1, d);
        }
        AdPlacementCode status = TaggedMessage.coalesce(other.getField(2), getField(2));
        if (status != null) {
            setField(2, 1, status);
        }
        Object shapeKind = TaggedMessage.coalesce(other.getField(3), getField(3));
        if (shapeKind != null) {
            setField(3, 1, shapeKind);
        }
        return this;
    }
}
