/*
 * Handler.Callback that passes every message to a MessageHandler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/*
 * Forwards handler messages to a MessageHandler.
 */
public final class HandlerCallbackForwarder implements Handler.Callback {
    public final MessageHandler delegate;

    public HandlerCallbackForwarder(MessageHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean handleMessage(Message message) {
        delegate.handleMessage(message);
        // Returning true marks the message as handled, so the Handler's own handleMessage is not
        // called.
        return true;
    }
}
