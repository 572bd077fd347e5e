package com.opera.android.firebase;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.opera.android.MiniActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import unnamed.AppServices;
import unnamed.LeanplumManager;
import unnamed.PushTokenTracker;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushRegistrationTest {
    /**
     * On a device with Play services, the app's first token makes the messaging service update
     * every push registration: each service's sender gets its token from Play services (but
     * Leanplum's, which stays unregistered while Leanplum has not started), and the news server's
     * token waits in the push token tracker to be sent.
     */
    @Test
    public void theFirstTokenRegistersEachPushService() throws Exception {
        PushDelivery.installPlayServices();
        RuntimeEnvironment.getApplication();
        PushDelivery.bindMessagingService();
        LeanplumManager.getSettingsManager().setIntSetting("eula_privacy_accepted", 1);
        Robolectric.buildActivity(MiniActivity.class, new Intent()).setup();
        // Until every token has arrived (at most a minute, on a busy machine).
        FirebaseManager manager = AppServices.getFirebaseManager();
        for (int round = 0; round < 60 && !allTokensArrived(manager); round++) {
            PushDelivery.settle(1);
            PushDelivery.answerTokenRequests("token-");
        }
        PushDelivery.settle(1);

        for (FirebaseManager.ServiceType type : FirebaseManager.ServiceType.values()) {
            String token = type == FirebaseManager.ServiceType.LEANPLUM ? null : "token-" + manager.getTopic(type);
            assertEquals(type.name(), token, manager.getLastToken(type));
        }
        assertEquals("token-YOUR_NEWS_SENDER_ID",
                PushTokenTracker.getPrefs().getString("npt_unsent_fcm_token", null));
    }

    private static boolean allTokensArrived(FirebaseManager manager) {
        for (FirebaseManager.ServiceType type : FirebaseManager.ServiceType.values()) {
            if (type != FirebaseManager.ServiceType.LEANPLUM && manager.getLastToken(type) == null) {
                return false;
            }
        }
        return PushTokenTracker.getPrefs().getString("npt_unsent_fcm_token", null) != null;
    }
}
