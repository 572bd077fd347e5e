/*
 * Provides one shared INSTANCE that holds no state.
 */
package unnamed;

public final class Holder {
  public static final Holder INSTANCE = new Holder();
}
