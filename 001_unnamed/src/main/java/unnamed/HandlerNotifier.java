/*
 * Forwards background-state changes to the client manager's handler as messages.
 */
package unnamed;

import android.os.Handler;

public final class HandlerNotifier implements BackgroundWatcher.StateListener {

    public final ClientManager owner;

    public HandlerNotifier(ClientManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(boolean connected) {
        Handler handler = owner.handler;
        // Message code 1 carries the connected flag boxed as the message object, so handling
        // happens on the handler's own thread.
        handler.sendMessage(handler.obtainMessage(1, connected));
    }
}
