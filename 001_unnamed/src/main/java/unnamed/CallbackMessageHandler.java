/*
 * An Android Handler tied to the given Looper. It passes each message it receives on that looper's
 * thread straight to the MessageDispatcher.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;

// Forwards every message to the dispatcher
public final class CallbackMessageHandler extends LooperHandler {

    public final MessageDispatcher callback;

    public CallbackMessageHandler(MessageDispatcher callback, Looper looper) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public final void handleMessage(Message msg) {
        callback.dispatch(msg);
    }
}
