package unnamed;

/**
 * Refuses every type: any allocation throws UnsupportedOperationException.
 */
public final class UnsupportedAllocator extends qd2 {

  @Override
  public <T> T a(Class<T> type) {
    throw new UnsupportedOperationException("Cannot allocate " + type);
  }
}
