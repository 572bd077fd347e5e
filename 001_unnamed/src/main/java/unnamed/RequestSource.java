package unnamed;

/**
 * Where a {@link RequestSlot}'s request comes from.
 */
public interface RequestSource {
}
