/*
 * Wraps the integer levels 0 to 3 as shared constants whose number getValue exposes for
 * TaggedMessage. fromInt maps a number back to the same instances, so comparing by identity works,
 * and any value outside 0 to 3, such as 4 or -1, throws IllegalArgumentException.
 */
package unnamed;

public final class ErrorCorrectionLevel implements TaggedMessage.EnumValue {
   public static final ErrorCorrectionLevel LEVEL_0 = new ErrorCorrectionLevel(0);
   public static final ErrorCorrectionLevel LEVEL_1 = new ErrorCorrectionLevel(1);
   public static final ErrorCorrectionLevel LEVEL_2 = new ErrorCorrectionLevel(2);
   public static final ErrorCorrectionLevel LEVEL_3 = new ErrorCorrectionLevel(3);
   public final int bits;

   public ErrorCorrectionLevel(int bits) {
      this.bits = bits;
   }

   @NonNullAnnotation
   public static final ErrorCorrectionLevel fromInt(int value) {
      if (value != 0) {
         if (value != 1) {
            if (value != 2) {
               if (value == 3) {
                  return LEVEL_3;
               } else {
                  throw new IllegalArgumentException();
               }
            } else {
               return LEVEL_2;
            }
         } else {
            return LEVEL_1;
         }
      } else {
         return LEVEL_0;
      }
   }

   @Override
   public int getValue() {
      return this.bits;
   }
}
