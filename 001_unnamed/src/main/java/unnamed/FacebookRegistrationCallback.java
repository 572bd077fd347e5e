/*
 * Forwards the outcome of a push registration request to a FacebookNotifications instance. Success
 * calls onRegisterSuccess. Both onError and onFailure go through onRegisterFailed, which logs the
 * message and finishes the REGISTER pending state.
 */
package unnamed;

import android.util.Log;

import com.opera.android.notifications.FacebookNotifications;

public class FacebookRegistrationCallback implements FacebookNotifications.TokenResponseHandler.TokenCallback {

    public final FacebookNotifications notifications;

    public FacebookRegistrationCallback(FacebookNotifications notifications) {
        this.notifications = notifications;
    }

    @Override
    public void onSuccess() {
        notifications.onRegisterSuccess();
    }

    @Override
    public void onError(String error) {
        onRegisterFailed(error);
    }

    /**
     * The retryable flag is not consulted, so a retryable failure ends the REGISTER state the same
     * way an error does.
     */
    @Override
    public void onFailure(boolean retryable, String failure) {
        onRegisterFailed(failure);
    }

    public final void onRegisterFailed(String message) {
        Log.e("FBNot", "Register FB push (signed) failed: " + message);
        notifications.finishState(FacebookNotifications.PendingState.REGISTER);
    }
}
