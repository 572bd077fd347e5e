package unnamed;

/**
 * Marks the constructor a {@link FieldUpdater} is built with; no members.
 */
public final class ConstructorTag {
}
