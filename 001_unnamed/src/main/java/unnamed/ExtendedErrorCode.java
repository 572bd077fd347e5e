/*
 * Integer-backed enum values for a tagged message, holding nine shared instances for 0 through 8.
 */
package unnamed;

public final class ExtendedErrorCode implements TaggedMessage.EnumValue
{
  public static final ExtendedErrorCode VALUE_0 = new ExtendedErrorCode(0);
  public static final ExtendedErrorCode VALUE_1 = new ExtendedErrorCode(1);
  public static final ExtendedErrorCode VALUE_2 = new ExtendedErrorCode(2);
  public static final ExtendedErrorCode VALUE_3 = new ExtendedErrorCode(3);
  public static final ExtendedErrorCode VALUE_4 = new ExtendedErrorCode(4);
  public static final ExtendedErrorCode VALUE_5 = new ExtendedErrorCode(5);
  public static final ExtendedErrorCode VALUE_6 = new ExtendedErrorCode(6);
  public static final ExtendedErrorCode VALUE_7 = new ExtendedErrorCode(7);
  public static final ExtendedErrorCode VALUE_8 = new ExtendedErrorCode(8);

  public final int value;

  /**
   * Maps 0 to 8 onto the shared instances; for example, fromInt(8) returns VALUE_8. Anything else,
   * including negatives, throws IllegalArgumentException.
   */
  @NonNullAnnotation
  public static final ExtendedErrorCode fromInt(int value)
  {
    switch(value)
    {
    case 0:
      return VALUE_0;
    case 1:
      return VALUE_1;
    case 2:
      return VALUE_2;
    case 3:
      return VALUE_3;
    case 4:
      return VALUE_4;
    case 5:
      return VALUE_5;
    case 6:
      return VALUE_6;
    case 7:
      return VALUE_7;
    case 8:
      return VALUE_8;
    default:
      throw new IllegalArgumentException();
    }
  }

  /**
   * A new instance is not the shared constant, so compare such values through getValue rather than
   * by reference.
   */
  public ExtendedErrorCode(int value)
  {
    this.value = value;
  }

  /**
   * Gives the raw integer this value was built from.
   */
  @Override
  public int getValue()
  {
    return value;
  }
}
