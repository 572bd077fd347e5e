package unnamed;

/**
 * Reference to a Java class that is used when Kotlin reflection is not available.
 */
public final class ClassHandle implements ClassInfo<Object>, SectionMarker {
    /**
     * Plain Java class kept as the identity of this handle.
     */
    public final Class<?> clazz;

    public ClassHandle(Class<?> clazz) {
        this.clazz = clazz;
    }

    /**
     * Equal only to other ClassHandle objects that resolve to an equal Java class; hashCode uses
     * the same class, so the two agree.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof ClassHandle && NullSafeEquality.areEqual(CoroutineUtils.toJavaClass(this), CoroutineUtils.toJavaClass((ClassInfo) other));
    }

    @Override
    public int hashCode() {
        return CoroutineUtils.toJavaClass(this).hashCode();
    }

    @Override
    public String toString() {
        return this.clazz.toString() + " (Kotlin reflection is not available)";
    }
}
