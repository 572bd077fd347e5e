/*
 * A Runnable that sends event code 1 to the rewarded ad's listener when one is set. A
 * RemoteException from that call is ignored.
 */
package unnamed;

import android.os.RemoteException;

public final class ServiceReleaseTask implements Runnable
{
	public final LightweightRewardedAd owner;

	public ServiceReleaseTask(LightweightRewardedAd rewardedAd)
	{
		this.owner = rewardedAd;
	}

	@Override
	public final void run()
	{
		RewardedListener listener = this.owner.adListener;
		if (listener != null) {
			try {
				listener.onEvent(1);
			} catch (RemoteException ignored) {
			}
		}
	}
}
