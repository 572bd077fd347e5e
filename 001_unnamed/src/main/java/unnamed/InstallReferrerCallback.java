/*
 * Once the referrer service is set up, reads the install referrer and queues it for ProviderUtils
 * through SessionTracker. For any response code it then closes the shared client, clears it, and
 * raises flag 32.
 */
package unnamed;

import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

public final class InstallReferrerCallback implements InstallReferrerStateListener {
    @Override
    public void onInstallReferrerServiceDisconnected() {
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            InstallReferrerClient client = ProviderUtils.referrerClient;

            try {
                final String refInfo = client.getInstallReferrer().getInstallReferrer();
                // The handoff is queued with SessionTracker rather than called here.
                SessionTracker.schedule(() -> ProviderUtils.onReferrerReceived(refInfo), 8388608);
            } catch (RemoteException e) {
            }
        }

        // A RemoteException skips delivery, but cleanup still runs.
        ProviderUtils.referrerClient.endConnection();
        ProviderUtils.referrerClient = null;
        SessionTracker.enableFlags(32);
    }
}
