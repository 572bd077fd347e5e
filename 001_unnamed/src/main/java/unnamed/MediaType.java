package unnamed;

/**
 * Content type of a request body, as in a Content-Type header.
 */
public final class MediaType {
    public final String value;

    public MediaType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
