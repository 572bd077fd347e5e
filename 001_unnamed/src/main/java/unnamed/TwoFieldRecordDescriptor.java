/*
 * Declares two fields in its constructor and merges another instance into this one field by field.
 * For each field, the TaggedMessage.coalesce result of the other message's value and this one's is
 * stored when it is not null.
 */
package unnamed;

/**
 * Two-field message: field 0 is a nested message, field 1 a Long.
 */
public class TwoFieldRecordDescriptor extends TaggedMessage {
   public TwoFieldRecordDescriptor() {
      super(753, -1);
      this.setFieldWithInfo(0, 0, false, null);
      this.setFieldWithInfo(1, 0, false, null);
   }

   @Override
   public int typeId() {
      return -1761803253;
   }

   @Override
   public TaggedMessage mergeFrom(TaggedMessage message) {
      // The argument must be a TwoFieldRecordDescriptor, or the cast throws ClassCastException.
      TaggedMessage other = (TwoFieldRecordDescriptor)message;
      TaggedMessage record0 = TaggedMessage.coalesce((TaggedMessage)other.getField(0), (TaggedMessage)this.getField(0));
      // A null result leaves field 0 as it was.
      if(record0 != null) {
         this.setField(0, 1, record0);
      }

      Long value1 = TaggedMessage.coalesce((Long)other.getField(1), (Long)this.getField(1));
      if(value1 != null) {
         this.setField(1, 1, value1);
      }

      return this;
   }
}
