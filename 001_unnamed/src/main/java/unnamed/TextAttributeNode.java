/*
 * A one-field TaggedMessage holding a string. Merging keeps the coalesce of the other node's value
 * and this node's.
 */
package unnamed;

public class TextAttributeNode extends TaggedMessage {
    public TextAttributeNode() {
        super(753, -1);
        setFieldWithInfo(0, 0, false, null);
    }

    /**
     * A null result leaves the field unchanged. An argument that is not a TextAttributeNode throws
     * ClassCastException.
     */
    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        String t = TaggedMessage.coalesce(((TextAttributeNode) other).getField(0), getField(0));
        if (t != null) {
            setField(0, 1, t);
        }
        return this;
    }

    @Override
    public int typeId() {
        return -1580905311;
    }
}
