/*
 * Applies the result of a sign-in step to a ConnectingState, but only once its canContinue(0)
 * check passes. When the ConnectionResult from signInResponse.d() and then the one from its
 * ResolveAccountResponse both return true from I(), it stores the account, scopes and id token in
 * the state before calling dispatchConnected. A failing resolve result is logged and set as the
 * error. A failing first result either resets the state for a retry and dispatches connected, when
 * canRecover allows it, or is set as the error.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ResolveAccountResponse;
import com.google.android.gms.signin.internal.zaj;

public final class SignInResultHandler extends ConnectionStateHandler {
    public final ConnectingState connectionState;
    public final zaj signInResponse;

    public SignInResultHandler(ConnectionCallbacks callbacks, ConnectingState connectionState,
            zaj signInResponse) {
        super(callbacks);
        this.connectionState = connectionState;
        this.signInResponse = signInResponse;
    }

    @Override
    public final void handleResult() {
        ConnectingState connectionState = this.connectionState;
        zaj signInResponse = this.signInResponse;
        // If canContinue(0) refuses, the result is dropped and the state is left unchanged.
        if (!connectionState.canContinue(0)) {
            return;
        }
        ConnectionResult connectionResult = signInResponse.d();
        if (connectionResult.I()) {
            ResolveAccountResponse resolveAccountResponse = signInResponse.e();
            connectionResult = resolveAccountResponse.e();
            if (!connectionResult.I()) {
                String valueOf = String.valueOf(connectionResult);
                // The capacity is the value's length plus 48, the exact length of the fixed prefix
                // appended next.
                StringBuilder stringBuilder = new StringBuilder(valueOf.length() + 48);
                stringBuilder.append("Sign-in succeeded with resolve account failure: ");
                stringBuilder.append(valueOf);
                Log.wtf("GoogleApiClientConnecting", stringBuilder.toString(), new Exception());
                connectionState.setError(connectionResult);
                return;
            }
            connectionState.resolved = true;
            connectionState.account = resolveAccountResponse.d();
            connectionState.scopes = resolveAccountResponse.f();
            connectionState.idToken = resolveAccountResponse.H();
            connectionState.dispatchConnected();
        } else if (connectionState.canRecover(connectionResult)) {
            connectionState.resetForRetry();
            connectionState.dispatchConnected();
        } else {
            connectionState.setError(connectionResult);
        }
    }
}
