/*
 * Allocator whose instantiate always throws UnsupportedOperationException naming the requested
 * type.
 */
package unnamed;

public final class UnsupportedAllocator extends ObjectAllocator {

  @Override
  public <T> T instantiate(Class<T> type) {
    throw new UnsupportedOperationException("Cannot allocate " + type);
  }
}
