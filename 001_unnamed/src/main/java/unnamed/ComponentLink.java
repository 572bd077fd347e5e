/*
 * Defines a three-field tagged message whose merge combines each field of an incoming message with
 * this message's own value through coalesce, passing the incoming value first, and stores the
 * combined value only when it is non-null.
 */
package unnamed;

public class ComponentLink extends TaggedMessage {

    public ComponentLink() {
        super(0x2f1, -0x01);

        setFieldWithInfo(0x00, 0x00, false,  null);
        setFieldWithInfo(0x01, 0x00, false,  null);
        setFieldWithInfo(0x02, 0x00, false,   null);
    }

    @Override
    public int typeId() {
        return 0x3401a3f8;
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage message) {
        // Any message of another class makes this cast throw ClassCastException.
        ComponentLink second = (ComponentLink) message;

        TaggedMessage elementType = coalesce((TaggedMessage) second.getField(0x00),
                (TaggedMessage) getField(0x00));
        if (elementType != null) {
            setField(0x00, 1, elementType);
        }

        Object permlink = coalesce(second.getField(0x01), getField(0x01));
        if (permlink != null) {
            setField(0x01, 1, permlink);
        }

        ExtendedErrorCode param = coalesce(second.getField(0x02), getField(0x02));
        if (param != null) {
            setField(0x02, 1, param);
        }

        return this;
    }
}
