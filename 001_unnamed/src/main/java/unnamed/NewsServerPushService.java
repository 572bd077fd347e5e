package unnamed;

import android.content.Context;

import com.opera.android.firebase.FirebaseManager;

import java.util.concurrent.Executor;

/**
 * Push service of the news server. It stays registered while news notifications are off: the
 * token is also used to report events to the server, and arriving news pushes are dropped there.
 */
public class NewsServerPushService extends FirebaseManager.PushService {
    private static final String SENDER_ID = "YOUR_NEWS_SENDER_ID";

    public NewsServerPushService(Context context, Executor executor) {
        super(context, executor, SENDER_ID);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * The news server learns the token through the push token tracker, which keeps it until it is
     * sent.
     */
    @Override
    public void onTokenResult(String senderId, String token) {
        super.onTokenResult(senderId, token);
        PushTokenTracker.getInstance().saveFcmToken(token);
    }
}
