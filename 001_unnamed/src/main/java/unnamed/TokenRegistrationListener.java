package unnamed;

/**
 * Ends a token task of a PushTokenSync. A request made while the task ran is started next;
 * otherwise a success is stored (the token under "last_fcm_token") and a new token goes to the
 * sync's listener. A failed task leaves its state pending for the next start.
 */
public class TokenRegistrationListener implements PushTokenSync.TokenTask.TokenCallback {
    public final PushTokenSync sync;

    public TokenRegistrationListener(PushTokenSync sync) {
        this.sync = sync;
    }

    public void onTaskResult(RegistrationState operation, PushTokenSync.TokenResult result) {
        sync.registering = false;
        if (sync.state != operation) {
            sync.requestState(sync.state);
            return;
        }
        switch (result.code) {
            case SUCCESS:
                sync.prefs.edit().putString("last_fcm_token", result.token).apply();
                sync.saveState(RegistrationState.IDLE);
                sync.listener.onTokenResult(sync.senderId, result.token);
                break;
            case SUCCESS_NO_CALLBACK:
                sync.prefs.edit().remove("last_fcm_token").apply();
                sync.saveState(RegistrationState.IDLE);
                break;
            default:
                break;
        }
    }
}
