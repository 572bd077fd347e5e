/*
 * Contract for enqueueing an Observable, with a boolean result, and checking emptiness.
 */
package unnamed;

public interface RequestHandler {
    interface RequestHandlerListener {
    }

    boolean enqueue(Observable observable);

    boolean isEmpty();
}
