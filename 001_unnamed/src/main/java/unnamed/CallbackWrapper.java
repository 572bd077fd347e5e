/*
 * An AdCallbackStub subclass that only holds the ResultApi.ResultHolder given to its constructor.
 */
package unnamed;

@KeepAnnotation
public final class CallbackWrapper extends AdCallbackStub {
    public final ResultApi.ResultHolder callback;

    public CallbackWrapper(ResultApi.ResultHolder callback) {
        super();
        this.callback = callback;
    }
}
