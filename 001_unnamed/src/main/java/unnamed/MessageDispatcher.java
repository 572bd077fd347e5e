package unnamed;

import android.os.Message;

/**
 * Receives the messages that a CallbackMessageHandler takes on its looper's thread.
 */
public interface MessageDispatcher {
    void dispatch(Message msg);
}
