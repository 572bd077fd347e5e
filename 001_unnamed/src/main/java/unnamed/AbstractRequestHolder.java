/*
 * Base for request holders whose callback is a ScopedCallbackInterface; it passes the callback up
 * unchanged.
 */
package unnamed;

public abstract class AbstractRequestHolder<J extends ScopedCallbackInterface> extends BaseRequestHolder<J> {

    public AbstractRequestHolder(J callbackRef) {
        super(callbackRef);
    }
}
