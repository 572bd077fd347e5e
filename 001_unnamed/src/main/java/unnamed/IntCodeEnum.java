/*
 * Int-coded enum value with shared constants for 0, 1 and 2, which fromInt returns by code.
 */
package unnamed;

public final class IntCodeEnum implements TaggedMessage.EnumValue {

  public static final IntCodeEnum ZERO = new IntCodeEnum(0);
  public static final IntCodeEnum ONE = new IntCodeEnum(1);
  public static final IntCodeEnum TWO = new IntCodeEnum(2);

  public final int value;

  public IntCodeEnum(int value) {
    this.value = value;
  }

  @NonNullAnnotation
  public static final IntCodeEnum fromInt(int value) {
    switch (value) {
      case 0:
        return ZERO;
      case 1:
        return ONE;
      case 2:
        return TWO;
      default:
        // Codes outside 0 to 2 throw IllegalArgumentException instead of creating a new instance.
        throw new IllegalArgumentException();
    }
  }

  @Override
  public int getValue() {
    return value;
  }

}
