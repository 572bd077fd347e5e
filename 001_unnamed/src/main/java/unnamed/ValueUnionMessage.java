/*
 * Message with two long fields and one double field that merges by adding values field by field.
 * The constructor registers the three fields by index, and mergeFrom updates each sum in place.
 */
package unnamed;

public class ValueUnionMessage extends TaggedMessage {
  public ValueUnionMessage() {
    super(753, -1);
    setFieldWithInfo(0, 0, true, null);
    setFieldWithInfo(1, 0, true, null);
    setFieldWithInfo(2, 0, true, null);
  }

  @Override
  public TaggedMessage mergeFrom(TaggedMessage secondary) {
    // Merging with any other message type throws ClassCastException here.
    ValueUnionMessage other = (ValueUnionMessage) secondary;
    // Each field is summed from the other message and this one. A null sum leaves this message's
    // field unchanged, and the same holds for the second long and the double.
    Long newLongField =
        addLongs((Long) other.getField(0), (Long) this.getField(0));
    if (newLongField != null) {
      this.setField(0, 1, newLongField);
    }
    Long newSecondLongField =
        addLongs((Long) other.getField(1), (Long) this.getField(1));
    if (newSecondLongField != null) {
      this.setField(1, 1, newSecondLongField);
    }
    Double newDoubleField =
        addDoubles((Double) other.getField(2), (Double) this.getField(2));
    if (newDoubleField != null) {
      this.setField(2, 1, newDoubleField);
    }

    // Returns this after the in-place update, so calls can be chained.
    return this;
  }

  @Override
  public int typeId() {
    return -880613956;
  }
}
