/*
 * A one-field tagged message. mergeFrom combines the other message's field 0 with its own through
 * coalesce and stores the result only when it is non-null; other must be an ExtraFieldsMessage or
 * the cast throws.
 */
package unnamed;

public class ExtraFieldsMessage extends TaggedMessage {
   public ExtraFieldsMessage() {
      super(753, -1);
      this.setFieldWithInfo(0, 0, false, null);
   }

   @Override
   public TaggedMessage mergeFrom(TaggedMessage other) {
      Object value = coalesce(((ExtraFieldsMessage)other).getField(0), this.getField(0));
      if(value != null) {
         this.setField(0, 1, value);
      }

      return this;
   }

   @Override
   public int typeId() {
      return -1493840899;
   }
}
