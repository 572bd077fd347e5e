/*
 * Receives sign-in results while holding its connecting state only through a weak reference, so
 * this callback does not keep that state alive. If the state still exists, the result is wrapped
 * in a SignInResultHandler and posted as message 1 to the connection manager's handler, which
 * processes it on that handler's thread.
 */
package unnamed;

import android.os.Message;

import com.google.android.gms.signin.internal.zaj;

import java.lang.ref.WeakReference;

public final class WeakCallback extends SignInCallbackStub {
    public final WeakReference<ConnectingState> callbackRef;

    public WeakCallback(ConnectingState connectingState) {
        this.callbackRef = new WeakReference<>(connectingState);
    }

    @Override
    public final void onResult(zaj signInResponse) {
        ConnectingState connectingState = this.callbackRef.get();
        if (connectingState != null) {
            ConnectionManager connectionManager = connectingState.connectionManager;
            SignInResultHandler signInResultHandler = new SignInResultHandler(connectingState, connectingState, signInResponse);
            Message message = connectionManager.handler.obtainMessage(1, signInResultHandler);
            connectionManager.handler.sendMessage(message);
        }
    }
}
