/*
 * Message with two fields that both start as false, merged field by field. For each field the
 * other entry's value is coalesced with this one's, both cast to TaggedMessage, and the result is
 * stored only when it is non-null.
 */
package unnamed;

public class CompositeMergeEntry extends TaggedMessage {
   public CompositeMergeEntry() {
      super(753, 1);
      this.setFieldWithInfo(0, 0, Boolean.valueOf(false), (String)null);
      this.setFieldWithInfo(1, 0, Boolean.valueOf(false), (String)null);
   }

   public int typeId() {
      return -265275648;
   }

   public TaggedMessage mergeFrom(TaggedMessage other) {
      CompositeMergeEntry entry = (CompositeMergeEntry)other;
      TaggedMessage primary = TaggedMessage.coalesce((TaggedMessage)entry.getField(0), (TaggedMessage)this.getField(0));
      if(primary != null) {
         this.setField(0, 1, primary);
      }

      TaggedMessage secondary = TaggedMessage.coalesce((TaggedMessage)entry.getField(1), (TaggedMessage)this.getField(1));
      if(secondary != null) {
         this.setField(1, 1, secondary);
      }

      return this;
   }
}
