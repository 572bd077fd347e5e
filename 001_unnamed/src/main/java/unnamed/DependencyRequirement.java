package unnamed;

/**
 * One dependency of a component: the interface it needs, whether it is optional (0), required (1)
 * or a set of all providers (2), and how it is injected (0 directly, 1 through a provider).
 */
public final class DependencyRequirement {
    public final Class<?> type;
    public final int required;
    public final int injection;

    public DependencyRequirement(Class<?> type, int required, int injection) {
        if (type == null) {
            throw new NullPointerException("Null dependency anInterface.");
        }
        this.type = type;
        this.required = required;
        this.injection = injection;
    }

    /**
     * A set dependency is looked up among the non-singleton components.
     */
    public boolean isNullable() {
        return required == 2;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DependencyRequirement)) {
            return false;
        }
        DependencyRequirement other = (DependencyRequirement) o;
        return type == other.type && required == other.required && injection == other.injection;
    }

    @Override
    public int hashCode() {
        return ((type.hashCode() * 1000003) ^ required) * 1000003 ^ injection;
    }

    @Override
    public String toString() {
        return "Dependency{anInterface=" + type + ", type=" + required + ", injection=" + injection + "}";
    }
}
