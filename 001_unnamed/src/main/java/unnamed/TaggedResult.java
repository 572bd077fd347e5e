package unnamed;

/**
 * A response together with the tag its request was made with.
 */
public class TaggedResult<T> {
    public final T tag;
    public final HttpResponse response;

    public TaggedResult(T tag, HttpResponse response) {
        this.tag = tag;
        this.response = response;
    }
}
