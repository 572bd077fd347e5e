/*
 * Message type with a single field in slot 0; mergeFrom combines the other instance's slot 0 with
 * its own through TaggedMessage.coalesce and stores the result only when it is non-null.
 */
package unnamed;

public class BooleanFieldMessage extends TaggedMessage {
    public BooleanFieldMessage() {
        super(753, -1);
        setFieldWithInfo(0, 0, false, null);
    }

    @Override
    public int typeId() {
        return -864607026;
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage hk) {
        // The argument must be a BooleanFieldMessage, or this cast throws ClassCastException.
        Boolean bool = TaggedMessage.coalesce(((BooleanFieldMessage) hk).getField(0), getField(0));
        if (bool != null) {
            setField(0, 1, bool);
        }
        return this;
    }
}
