/*
 * Defines a six-field TaggedMessage for a selection: an element record, a label, a tag, position
 * information, an enum option and one untyped field. mergeFrom folds another SelectionOptions into
 * this one field by field. setOption writes a string into a chosen field, and beforeSerialize
 * calls checkFieldSet on field 2 before writing.
 */
package unnamed;

public class SelectionOptions extends TaggedMessage {

    public SelectionOptions() {
        super(753, -1);
        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, false, null);
        // Field 2 alone is registered with -1 and a default value, and it is the field
        // beforeSerialize checks.
        setFieldWithInfo(2, -1, false, "");
        setFieldWithInfo(3, 0, false, null);
        setFieldWithInfo(4, 0, false, null);
        setFieldWithInfo(5, 0, false, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage tag_message) {
        SelectionOptions selection_options = (SelectionOptions) tag_message;
        ElementRecord element_record = TaggedMessage.coalesce(selection_options.getField(0), getField(0));
        if (element_record != null) {
            setField(0, 1, element_record);
        }
        String label = TaggedMessage.coalesce(selection_options.getField(1), getField(1));
        if (label != null) {
            setField(1, 1, label);
        }
        String tag = TaggedMessage.coalesce(selection_options.getField(2), getField(2));
        if (tag != null) {
            // Field 2 is written with -1, matching its registration, while the other fields use 1.
            setField(2, -1, tag);
        }
        PositionInfo position_info = TaggedMessage.coalesce(selection_options.getField(3), getField(3));
        if (position_info != null) {
            setField(3, 1, position_info);
        }
        SingleIntEnum option = TaggedMessage.coalesce(selection_options.getField(4), getField(4));
        if (option != null) {
            setField(4, 1, option);
        }
        Object time_option = TaggedMessage.coalesce(selection_options.getField(5), getField(5));
        if (time_option != null) {
            setField(5, 1, time_option);
        }
        return this;
    }

    @Override
    public void beforeSerialize() {
        checkFieldSet(2);
    }

    /**
     * Chooses setField's second argument: option 1 gets 0 for a null arg and 1 otherwise, option 2
     * always gets -1, and any other option gets 1. For example, setOption(1, null) passes 0.
     */
    public void setOption(int option, String arg) {
        switch (option) {
            case 1:
                setField(option, arg == null ? 0 : 1, arg);
                return;
            case 2:
                setField(option, -1, arg);
                return;
            default:
                setField(option, 1, arg);
                return;
        }
    }

    @Override
    public int typeId() {
        return -568359306;
    }
}
