/*
 * Handles a push token result for PushTokenSync. It stores and forwards a successful token, then
 * either repeats the request when the owner's wanted state changed meanwhile or saves IDLE after
 * success.
 */
package unnamed;

public class FcmTokenCallback implements PushTokenSync.TokenTask.TokenCallback {
    public final PushTokenSync owner;

    public FcmTokenCallback(PushTokenSync owner) {
        this.owner = owner;
    }

    public void onTokenResult(RegistrationState requested, PushTokenSync.TokenResult result) {
        if (result.code == PushTokenSync.TokenResult.ResultCode.SUCCESS) {
            owner.prefs.edit().putString("last_fcm_token", result.token).apply();
            if (owner.listener != null) {
                owner.listener.onTokenResult(owner.senderId, result.token);
            }
        }
        // SUCCESS_NO_CALLBACK counts as success for saving state, but it neither stores a token
        // nor calls the listener.
        boolean success = result.code == PushTokenSync.TokenResult.ResultCode.SUCCESS ||
                result.code == PushTokenSync.TokenResult.ResultCode.SUCCESS_NO_CALLBACK;

        owner.registering = false;

        // If the owner's state moved on while this request ran, a new task starts for the current
        // state with a fresh callback and registering set back to true.
        if (requested != owner.state) {
            owner.registering = true;
            new PushTokenSync.TokenTask(owner.executor, owner.state, owner.senderId, new FcmTokenCallback(owner)).run();
            return;
        }

        if (success) {
            owner.saveState(RegistrationState.IDLE);
        }
    }
}
