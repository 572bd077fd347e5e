/*
 * TaggedMessage with thirteen fields, indexes 0 to 12. Fields 0–6 and 8–12 hold Long values and
 * field 7 holds a nested message. mergeFrom combines another instance into this one field by
 * field, and clearField stores 0L at an index.
 */
package unnamed;

public class VersionedRecordDescriptor extends TaggedMessage {
   /**
    * Registers every field index; the third argument is true only for fields 7 and 12.
    */
   public VersionedRecordDescriptor() {
      super(753, 1);
      this.setFieldWithInfo(0, 0, false, null);
      this.setFieldWithInfo(1, 0, false, null);
      this.setFieldWithInfo(2, 0, false, null);
      this.setFieldWithInfo(3, 0, false, null);
      this.setFieldWithInfo(4, 0, false, null);
      this.setFieldWithInfo(5, 0, false, null);
      this.setFieldWithInfo(6, 0, false, null);
      this.setFieldWithInfo(7, 0, true, null);
      this.setFieldWithInfo(8, 0, false, null);
      this.setFieldWithInfo(9, 0, false, null);
      this.setFieldWithInfo(10, 0, false, null);
      this.setFieldWithInfo(11, 0, false, null);
      this.setFieldWithInfo(12, 0, true, null);
   }

   @Override
   public int typeId() {
      return 2079072898;
   }

   // Merges every field with the value held by the other message.
   @Override
   public TaggedMessage mergeFrom(TaggedMessage message) {
      // The argument must be a VersionedRecordDescriptor, or the cast throws ClassCastException.
      TaggedMessage other = (VersionedRecordDescriptor)message;
      Long value0 = TaggedMessage.coalesce((Long)other.getField(0), (Long)this.getField(0));
      // A null coalesce result leaves the field unchanged, and the same holds for every field
      // below.
      if(value0 != null) {
         this.setField(0, 1, value0);
      }

      Long value1 = TaggedMessage.coalesce((Long)other.getField(1), (Long)this.getField(1));
      if(value1 != null) {
         this.setField(1, 1, value1);
      }

      Long value2 = TaggedMessage.coalesce((Long)other.getField(2), (Long)this.getField(2));
      if(value2 != null) {
         this.setField(2, 1, value2);
      }

      Long value3 = TaggedMessage.coalesce((Long)other.getField(3), (Long)this.getField(3));
      if(value3 != null) {
         this.setField(3, 1, value3);
      }

      Long value4 = TaggedMessage.coalesce((Long)other.getField(4), (Long)this.getField(4));
      if(value4 != null) {
         this.setField(4, 1, value4);
      }

      Long value5 = TaggedMessage.coalesce((Long)other.getField(5), (Long)this.getField(5));
      if(value5 != null) {
         this.setField(5, 1, value5);
      }

      Long value6 = TaggedMessage.coalesce((Long)other.getField(6), (Long)this.getField(6));
      if(value6 != null) {
         this.setField(6, 1, value6);
      }

      // Field 7 holds a nested message, so it is coalesced as a message
      // rather than read as a Long.
      TaggedMessage record7 = TaggedMessage.coalesce((TaggedMessage)other.getField(7), (TaggedMessage)this.getField(7));
      if(record7 != null) {
         this.setField(7, 1, record7);
      }

      Long value8 = TaggedMessage.coalesce((Long)other.getField(8), (Long)this.getField(8));
      if(value8 != null) {
         this.setField(8, 1, value8);
      }

      Long value9 = TaggedMessage.coalesce((Long)other.getField(9), (Long)this.getField(9));
      if(value9 != null) {
         this.setField(9, 1, value9);
      }

      Long value10 = TaggedMessage.coalesce((Long)other.getField(10), (Long)this.getField(10));
      if(value10 != null) {
         this.setField(10, 1, value10);
      }

      Long value11 = TaggedMessage.coalesce((Long)other.getField(11), (Long)this.getField(11));
      if(value11 != null) {
         this.setField(11, 1, value11);
      }

      Long value12 = TaggedMessage.coalesce((Long)other.getField(12), (Long)this.getField(12));
      if(value12 != null) {
         this.setField(12, 1, value12);
      }

      // Returns this, so the merged message is the receiver itself.
      return this;
   }

   /**
    * Stores 0L with the same second argument mergeFrom uses, so the field afterwards reads as zero
    * rather than null; the index is not range-checked here.
    */
   public void clearField(int index) {
      this.setField(index, 1, 0L);
   }
}
