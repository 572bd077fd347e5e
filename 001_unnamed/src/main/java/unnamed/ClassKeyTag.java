package unnamed;

/**
 * Extra constructor argument of ClassKey; callers pass null and the key does not keep it.
 */
public final class ClassKeyTag {
    private ClassKeyTag() {
    }
}
