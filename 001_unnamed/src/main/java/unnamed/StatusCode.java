/*
 * Enum-like status value with four shared constants for the integers 0 to 3.
 */
package unnamed;

public final class StatusCode implements TaggedMessage.EnumValue {

  public static final StatusCode STATE_ZERO = new StatusCode(0);
  public static final StatusCode STATE_ONE = new StatusCode(1);
  public static final StatusCode STATE_TWO = new StatusCode(2);
  public static final StatusCode STATE_THREE = new StatusCode(3);

  public final int value;

  public StatusCode(int value) {
    this.value = value;
  }

  @NonNullAnnotation
  public static final StatusCode fromInt(int value) {
    // fromInt(2) returns the shared STATE_TWO. Any value outside 0 to 3, such as 4 or -1, throws
    // IllegalArgumentException.
    switch (value) {
      case 0:
        return STATE_ZERO;
      case 1:
        return STATE_ONE;
      case 2:
        return STATE_TWO;
      case 3:
        return STATE_THREE;
      default:
        throw new IllegalArgumentException();
    }
  }

  @Override
  public int getValue() {
    return value;
  }

}
