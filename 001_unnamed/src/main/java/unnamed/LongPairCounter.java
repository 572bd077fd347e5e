/*
 * TaggedMessage with two Long fields, indexed 0 and 1. Merging another instance adds its values
 * into this one.
 */
package unnamed;

public class LongPairCounter extends TaggedMessage {

    public LongPairCounter() {
        super(753, -1);
        setFieldWithInfo(0, 0, false, null);
        setFieldWithInfo(1, 0, false, null);
    }
    
    @Override
    public TaggedMessage mergeFrom(TaggedMessage other) {
        // Throws ClassCastException when other is a different TaggedMessage subtype.
        LongPairCounter otherLongPairCounter = ((LongPairCounter) (other));
        Long merged0 = TaggedMessage.addLongs((Long) otherLongPairCounter.getField(0), (Long) getField(0));
        // A null sum leaves the current field as it was.
        if (merged0 != null) {
            setField(0, 1, merged0);
        }
        Long merged1 = TaggedMessage.addLongs((Long) otherLongPairCounter.getField(1), (Long) getField(1));
        if (merged1 != null) {
            setField(1, 1, merged1);
        }
        return this;
    }
    
    @Override
    public int typeId() {
        return 1427156271;
    }
}
