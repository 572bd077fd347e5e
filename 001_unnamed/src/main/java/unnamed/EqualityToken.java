package unnamed;

/**
 * Stateless element: every instance is equal to every other instance.
 */
public final class EqualityToken extends JsonElement {

    public static final EqualityToken INSTANCE = new EqualityToken();

    @Deprecated // Use the singleton INSTANCE instead
    public EqualityToken() {
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof EqualityToken;
    }

    @Override
    public int hashCode() {
        // Class-based hash gives every instance one hash code, consistent with equals treating all
        // instances as equal.
        return EqualityToken.class.hashCode();
    }
}
