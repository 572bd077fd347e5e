/*
 * Defines a two-field TaggedMessage whose fields start unset; merging folds another message of the
 * same class into this one field by field and returns this message.
 */
package unnamed;

public class BooleanOptions extends TaggedMessage {

    public BooleanOptions() {
        super(753, 1);
        setFieldWithInfo(0, 0, true, null);
        setFieldWithInfo(1, 0, true, null);
    }

    @Override
    public TaggedMessage mergeFrom(TaggedMessage tag_message) {
        // Throws ClassCastException if the argument is not a BooleanOptions.
        BooleanOptions boolean_options = (BooleanOptions) tag_message;
        Boolean value = TaggedMessage.coalesce(boolean_options.getField(0), getField(0));
        // A null result leaves field 0 as it was instead of overwriting it, and field 1 below
        // follows the same rule.
        if (value != null) {
            setField(0, 1, value);
        }
        Boolean checked = TaggedMessage.coalesce(boolean_options.getField(1), getField(1));
        if (checked != null) {
            setField(1, 1, checked);
        }
        return this;
    }

    @Override
    public int typeId() {
        return 1108087206;
    }
}
