/*
 * Enum-like value type with one defined constant, ZERO, carrying integer 0; fromInt maps 0 to that
 * shared instance and throws IllegalArgumentException for any other number.
 */
package unnamed;

 public final class SingleIntEnum implements TaggedMessage.EnumValue {
       public final int value;
       
       @NonNullAnnotation
       public static final SingleIntEnum fromInt(int i) {
          if (i != 0)
              throw new IllegalArgumentException();
          return ZERO;
       }
       
       @Override
       public int getValue() {
          return value;
       }
       
       public SingleIntEnum(int value) {
          this.value = value;
       }
       
      public static final SingleIntEnum ZERO = new SingleIntEnum(0);
    }
