/*
 * Registers a push service under the sender id read from string resources and forwards each
 * received push token to the AppsFlyer library as the uninstall token. The base class handles the
 * token result first; forwarding only happens when tracking is on.
 */
package unnamed;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.opera.android.firebase.FirebaseManager;
import com.opera.mini.nativc.R;

import java.util.concurrent.Executor;

public class AppsFlyerTokenManager extends FirebaseManager.PushService {
    public AppsFlyerTokenManager(final Context context, final Executor executor) {
        super(context, executor, context.getString(R.string.gcm_appsflyerSenderId));
    }
    
    @Override
    public boolean isEnabled() {
        // Returns true unconditionally, so no setting turns this service off here.
        return true;
    }
    
    @Override
    public void onTokenResult(final String senderId, final String token) {
        super.onTokenResult(senderId, token);
        final Context appContext = this.appContext;
        // The flag is read when each token result arrives, so a token delivered while tracking is
        // off is not forwarded by this method.
        if (AppsFlyerTracker.trackingEnabled) {
            AppsFlyerLib.getInstance().updateServerUninstallToken(appContext, token);
        }
    }
}
