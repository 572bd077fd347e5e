package unnamed;

/** Accepts any arguments and keeps none of them. */
public final class ObjectArrayHolder {
  /**
   * Arguments are ignored.
   */
  public ObjectArrayHolder(Object... objects) {}
}
