/*
 * Wraps an int as an enum value. fromInt hands out shared instances for 0 to 3, so equal inputs
 * give the same object.
 */
package unnamed;

/**
 * Int-backed {@link TaggedMessage.EnumValue} limited to the values 0 to 3.
 */
public final class IntEnumValue implements TaggedMessage.EnumValue {

  public static final IntEnumValue ZERO = new IntEnumValue(0);
  public static final IntEnumValue ONE = new IntEnumValue(1);
  public static final IntEnumValue TWO = new IntEnumValue(2);
  public static final IntEnumValue THREE = new IntEnumValue(3);

  /**
   * Maps 0 to 3 onto the shared constants; any other value, for example 4 or -1, throws
   * IllegalArgumentException.
   */
  public static final @NonNullAnnotation IntEnumValue fromInt(int value) {
    switch(value) {
      case 0:
        return IntEnumValue.ZERO;
      case 1:
        return IntEnumValue.ONE;
      case 2:
        return IntEnumValue.TWO;
      case 3:
        return IntEnumValue.THREE;
      default:
        throw new IllegalArgumentException();
    }
  }

  public final int value;

  /**
   * Public, so instances outside the shared four can be built; fromInt never returns such
   * instances.
   */
  public IntEnumValue(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }
}
