package unnamed;

import android.content.Context;

import com.leanplum.Leanplum;
import com.opera.android.firebase.FirebaseManager;

import java.util.concurrent.Executor;

public class LeanplumFirebaseManager extends FirebaseManager.PushService {

    public LeanplumFirebaseManager(Context context, Executor taskRunner) {
        super(context, taskRunner, "YOUR_GCM_SENDER_ID");
    }

    /**
     * The superclass handles the result first; Leanplum then gets the application context. The
     * served Leanplum reads the FCM token through its own messaging service, so the token is not
     * handed on here.
     */
    @Override
    public void onTokenResult(String errorMessage, String token) {
        super.onTokenResult(errorMessage, token);

        Leanplum.setApplicationContext(appContext);
    }

    /**
     * Push is enabled only when the terms are accepted, Leanplum has started and Opera
     * notifications are on in settings.
     */
    @Override
    public boolean isEnabled() {
        return LeanplumManager.getSettingsManager().isEulaPrivacyAccepted()
                && LeanplumManager.leanplumStarted
                && LeanplumManager.getSettingsManager()
                .isOperaNotificationsEnabled();
    }
}
