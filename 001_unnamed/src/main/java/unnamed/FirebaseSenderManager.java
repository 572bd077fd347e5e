/*
 * Push service that gives the base class a fixed sender id and the executor for dispatching
 * pushes; it counts as enabled only while the AppUtils2 notification check returns true.
 */
package unnamed;

import android.content.Context;

import com.opera.android.firebase.FirebaseManager;

import java.util.concurrent.Executor;

public class FirebaseSenderManager extends FirebaseManager.PushService {
    private static final String SENDER_ID = "YOUR_FCM_SENDER_ID";

    public FirebaseSenderManager(Context applicationContext, Executor pushDispatchExecutor) {
        super(applicationContext, pushDispatchExecutor, SENDER_ID);
    }

    @Override
    public boolean isEnabled() {
        return AppUtils2.areFacebookNotificationsEnabled();
    }
}
