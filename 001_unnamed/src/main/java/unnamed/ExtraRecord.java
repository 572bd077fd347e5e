/*
 * A three-field tagged message that is merged field by field: fields 0 and 2 through coalesce, and
 * field 1 by adding both Long counts with addLongs. Each result is stored only when non-null, and
 * mergeFrom returns this. Field 1 must hold a Long on both sides, or the cast throws
 * ClassCastException.
 */
package unnamed;

public class ExtraRecord extends TaggedMessage {
   public ExtraRecord() {
      super(753, -1);
      this.setFieldWithInfo(0, 0, false, null);
      this.setFieldWithInfo(1, 0, false, null);
      this.setFieldWithInfo(2, 0, false, null);
   }

   @Override
   public TaggedMessage mergeFrom(TaggedMessage other) {
      TaggedMessage record = (ExtraRecord)other;
      SlotValue slot = coalesce(record.getField(0), this.getField(0));
      if(slot != null) {
         this.setField(0, 1, slot);
      }

      Long count = addLongs((Long)record.getField(1), (Long)this.getField(1));
      if(count != null) {
         this.setField(1, 1, count);
      }

      CodeEnum code = coalesce(record.getField(2), this.getField(2));
      if(code != null) {
         this.setField(2, 1, code);
      }

      return this;
   }

   @Override
   public int typeId() {
      return -1468099925;
   }
}
