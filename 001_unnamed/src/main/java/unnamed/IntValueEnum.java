/*
 * Wraps an int as an enum value. fromInt maps 0, 1 and 2 to shared constants and rejects any other
 * number.
 */
package unnamed;

public final class IntValueEnum implements TaggedMessage.EnumValue {
  public static final IntValueEnum ZERO = new IntValueEnum(0);
  public static final IntValueEnum ONE = new IntValueEnum(1);
  public static final IntValueEnum TWO = new IntValueEnum(2);

  public final int value;

  public IntValueEnum(int value) {
    this.value = value;
  }

  /**
   * Returns a shared instance, so equal inputs give identical objects. For example, fromInt(3)
   * throws IllegalArgumentException.
   */
  @NonNullAnnotation
  public static final IntValueEnum fromInt(int value) {
    switch (value) {
      case 0:
        return ZERO;
      case 1:
        return ONE;
      case 2:
        return TWO;
      default:
        throw new IllegalArgumentException();
    }
  }

  @Override
  public int getValue() {
    return value;
  }

}
