package unnamed;

/**
 * Marker interface that adds no members to BaseFlags.
 */
public interface CoreFlags extends BaseFlags {}
