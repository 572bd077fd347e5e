/*
 * Message holding one Boolean field that starts as false; merging coalesces the other entry's
 * field with this one's and stores the result only when it is non-null.
 */
package unnamed;

public class BooleanMergeEntry extends TaggedMessage {
   public BooleanMergeEntry() {
      super(753, -1);
      this.setFieldWithInfo(0, 0, Boolean.valueOf(false), (String)null);
   }

   public int typeId() {
      return 989546165;
   }

   public TaggedMessage mergeFrom(TaggedMessage other) {
      BooleanMergeEntry entry = (BooleanMergeEntry)other;
      Boolean merged = (Boolean)TaggedMessage.coalesce(entry.getField(0), this.getField(0));
      if(merged != null) {
         this.setField(0, 1, merged);
      }

      return this;
   }
}
