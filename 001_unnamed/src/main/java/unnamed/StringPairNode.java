/*
 * A TaggedMessage with two string fields. mergeFrom folds in another node, and setStringField sets
 * one field together with its presence flag.
 */
package unnamed;

public class StringPairNode extends TaggedMessage {
    public StringPairNode() {
        super(753, -1);
        // Both fields start unset.
        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, false, null);
    }

    /**
     * Each field takes the coalesce of the other node's value and this node's; a null result keeps
     * the field as it was. An argument that is not a StringPairNode throws ClassCastException.
     * Returns this.
     */
    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        TaggedMessage source = (StringPairNode) other;
        String t = TaggedMessage.coalesce(source.getField(0), getField(0));
        if (t != null) {
            setField(0, 1, t);
        }
        String t2 = TaggedMessage.coalesce(source.getField(1), getField(1));
        if (t2 != null) {
            setField(1, 1, t2);
        }
        return this;
    }

    /**
     * For index 0 or 1 the flag follows the value: setStringField(0, "a") writes flag 1, and
     * setStringField(0, null) writes flag 0 with null. Any other index always gets flag 1, even
     * for null.
     */
    public void setStringField(int index, String value) {
        boolean hasValue;
        switch (index) {
            case 0:
                hasValue = value != null;
                setField(index, hasValue ? 1 : 0, value);
                return;
            case 1:
                hasValue = value != null;
                setField(index, hasValue ? 1 : 0, value);
                return;
            default:
                setField(index, 1, value);
                return;
        }
    }

    @Override
    public int typeId() {
        return 1032247760;
    }
}
