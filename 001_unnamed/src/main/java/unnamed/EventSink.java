/*
 * Extends MediaPlayer2 with two forms of event dispatch and with submitting or removing batches of
 * Task objects.
 */
package unnamed;

public interface EventSink extends MediaPlayer2 {
    void dispatchEvent(SinkEvent event);

    void dispatchEventWithOptions(SinkEvent event, boolean withAppState, boolean checkValidity);

    void submit(Task... tasks);

    void remove(Task... tasks);

    interface Callback {
        void handle(int code, Object payload) throws HandlerException;
    }

    /**
     * Immutable carrier of a Callback together with the int code and payload it is created with.
     */
    final class Task {
        public final EventSink.Callback callback;
        public final int code;
        public final Object payload;

        public Task(EventSink.Callback callback, int code, Object payload) {
            this.callback = callback;
            this.code = code;
            this.payload = payload;
        }
    }
}
