package unnamed;

/** A {@link StringMerger} that always returns {@code null}. */
public final class NullStringResolver implements StringMerger {
  /**
   * The class holds no state, so this one instance can be shared.
   */
  public static final StringMerger INSTANCE = new NullStringResolver();
  @Override public final String merge(String left, String right) {
    return null;
  }
}
