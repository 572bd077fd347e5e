/*
 * Immutable pair that keeps a request's client parameters together with a RequestDispatcher
 * listener.
 */
package unnamed;

public class RequestCallbackPair
{
    public final ClientParams request;
    public final RequestDispatcher.Listener listener;
    
    public RequestCallbackPair(final ClientParams request, final RequestDispatcher.Listener listener) {
        super();
        this.request = request;
        this.listener = listener;
    }
}
