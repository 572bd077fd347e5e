package unnamed;

/**
 * The Unit type has a single value, and therefore stores no information.
 */
public final class Unit {


  /**
   * The single shared value; toString gives the same text as Kotlin's unit type.
   */
  public static final Unit INSTANCE = new Unit();

  public String toString() {
    return "kotlin.Unit";
  }
}
