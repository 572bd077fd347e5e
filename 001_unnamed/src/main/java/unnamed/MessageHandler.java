package unnamed;

import android.os.Message;

/**
 * Takes the messages a HandlerCallbackForwarder passes on.
 */
public interface MessageHandler {
    void handleMessage(Message message);
}
