package unnamed;

/**
 * Base of the wrappers that hand their calls on to a wrapped object.
 */
public class BaseWrapper<T> {

    public T wrappedObject;

    public BaseWrapper() {
    }

    public BaseWrapper(T object) {
        this.wrappedObject = object;
    }
}
