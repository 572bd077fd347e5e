package unnamed;

import android.content.Context;

import com.leanplum.Leanplum;
import com.leanplum.LeanplumPushService;
import com.opera.android.firebase.FirebaseManager;

import java.util.concurrent.Executor;

public class LeanplumFirebaseManager extends FirebaseManager.PushService {

    public LeanplumFirebaseManager(Context context, Executor taskRunner) {
        super(context, taskRunner, "YOUR_GCM_SENDER_ID");
    }

    /**
     * The superclass handles the result first; the token is then handed to Leanplum, which needs
     * the application context set before it.
     */
    @Override
    public void onTokenResult(String errorMessage, String token) {
        super.onTokenResult(errorMessage, token);

        Leanplum.setApplicationContext(appContext);
        LeanplumPushService.setGcmRegistrationId(token);
    }

    /**
     * Push is enabled only when Leanplum is allowed, its config is enabled and push is allowed in
     * settings.
     */
    @Override
    public boolean isEnabled() {
        return LeanplumManager.getSettingsManager().isLeanplumAllowed()
                && LeanplumManager.getLeanplumInstance().config.isEnabled()
                && LeanplumManager.getSettingsManager()
                .isPushAllowed();
    }
}
