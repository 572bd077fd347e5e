/*
 * Defines a tagged message with eight slots, indexed 0 to 7, and the rule for folding another
 * instance of the same type into this one. The constructor registers every slot, typeId reports
 * TYPE_ID, and mergeFrom writes each combined value back into this object.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public class FieldSetA extends TaggedMessage {

    public FieldSetA() {
        // Passes -1 as the second super argument, where FieldSetB passes 1; both pass 753 as the
        // first.
        super(ANALYTIC_MESSAGE_ID, -1);

        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, false, null);
        setFieldWithInfo(2, 0, false, null);
        setFieldWithInfo(3, 0, false, null);
        setFieldWithInfo(4, 0, false, null);
        setFieldWithInfo(5, 0, false, null);
        setFieldWithInfo(6, 0, false, null);
        setFieldWithInfo(7, 0, false, null);
    }

    @Override // TaggedMessage
    public int typeId() {
        return TYPE_ID;
    }

    @Override // TaggedMessage
    public TaggedMessage mergeFrom(TaggedMessage other) {
        // The cast throws ClassCastException if other is a different TaggedMessage subtype. Slots
        // 0, 4, 5 and 7 go through coalesce, slots 1, 2 and 6 through addLongs, and slot 3 through
        // mergeLists, each with other's value first; a null result leaves this object's slot
        // unchanged.
        FieldSetA otherA = (FieldSetA) other;
        Object sf0 = coalesce(otherA.getField(0), getField(0));
        if (sf0 != null) {
            setField(0, 1, sf0);
        }
        Long sf1 = addLongs((Long)otherA.getField(1), (Long)getField(1));
        if (sf1 != null) {
            setField(1, 1, sf1);
        }
        Long sf2 = addLongs((Long)otherA.getField(2), (Long)getField(2));
        if (sf2 != null) {
            setField(2, 1, sf2);
        }
        List<String> sf3 = mergeLists((List<String>)otherA.getField(3), (List<String>)getField(3));
        if (sf3 != null) {
            setField(3, 1, sf3);
        }
        String sf4 = coalesce(otherA.getField(4), getField(4));
        if (sf4 != null) {
            setField(4, 1, sf4);
        }
        StateValue sf5 = coalesce(otherA.getField(5), getField(5));
        if (sf5 != null) {
            setField(5, 1, sf5);
        }
        Long sf6 = addLongs((Long)otherA.getField(6), (Long)getField(6));
        if (sf6 != null) {
            setField(6, 1, sf6);
        }
        Boolean sf7 = coalesce(otherA.getField(7), getField(7));
        if (sf7 != null) {
            setField(7, 1, sf7);
        }
        return this;
    }

    public List<String> getItems() {
        List<String> items = (List<String>)getField(3);
        // Wraps the stored list in a read-only view, so callers cannot modify slot 3 through it; a
        // missing list yields null rather than an empty list.
        return items != null ? Collections.unmodifiableList(items) : null;
    }
    static final int TYPE_ID = 0xf41db1ea;
    static final int ANALYTIC_MESSAGE_ID = 753;
}
