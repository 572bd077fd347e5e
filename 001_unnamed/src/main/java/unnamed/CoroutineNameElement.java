/*
 * Coroutine context element that carries a mutable name, compared and hashed by that name alone
 * and printed as CoroutineName(name).
 */
package unnamed;

public final class CoroutineNameElement extends CoroutineElementBase {

    public static final class NameKey implements ElementContext.ElementKey<CoroutineNameElement> {
    }

    /**
     * One shared key instance, so every name element is looked up under the same key.
     */
    public static final NameKey KEY = new NameKey();

    public String name;

    public final String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof CoroutineNameElement) {
            CoroutineNameElement element = (CoroutineNameElement) o;
            // Two elements with null names count as equal, matching hashCode, which gives 0 for
            // null.
            if (NullSafeEquality.areEqual((Object) name, (Object) element.name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        String value = this.name;
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        return BuilderUtil.newBuilderStr("CoroutineName(").append(this.name).append(')').toString();
    }

    protected CoroutineNameElement() {
        super(null);
    }
}
