package unnamed;

/**
 * A JSON value of the serializer's tree. A kind that a value does not hold throws
 * UnsupportedOperationException; JsonScalar answers the scalar reads.
 */
public abstract class JsonElement {

    /**
     * The value as a string.
     */
    public String getAsString() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * The value as a long.
     */
    public long getAsLong() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * This value as an object; any other kind throws IllegalStateException.
     */
    public JsonObject getAsObject() {
        if (this instanceof JsonObject) {
            return (JsonObject) this;
        }
        throw new IllegalStateException("Not a JSON object: " + getClass().getSimpleName());
    }

    /**
     * The value as a double.
     */
    public double getAsDouble() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }
}
