/*
 * Keeps the omnibar's loading state and a progress bar in step. Entering loading resets the bar to
 * 0 and starts a ticker that toggles the lightning icon and pulses the bar, then reposts itself
 * every 700 ms until loading ends.
 */
package unnamed;

import com.opera.android.OmniBar;
import com.opera.android.custom_views.ProgressBar;

public class LoadingIndicator {

	public final OmniBar omniBar;
	public final ProgressBar progressBar;
	public boolean loading;
	public final ProgressTicker ticker = new ProgressTicker();

	public LoadingIndicator(OmniBar omniBar, ProgressBar progressBar) {
		this.omniBar = omniBar;
		this.progressBar = progressBar;
	}

	public void setLoading(boolean loading) {
		// Repeated calls with the same value return early, so a running ticker is not started a
		// second time.
		if (this.loading == loading) {
			return;
		}
		this.loading = loading;
		omniBar.setLoading(loading);
		if (this.loading) {
			progressBar.setProgressAnimated(0f, false);
			ticker.run();
		} else {
			ticker.cancel();
		}
	}

	public class ProgressTicker implements Runnable {
		public void cancel() {
			// Removes queued runs of this ticker from the main handler, which stops the 700 ms
			// chain.
			MainThreadUtils.mainHandler.removeCallbacks(this);
		}

		@Override
		public void run() {
			omniBar.getLightningView().toggleFilled();
			progressBar.startPulse();
			MainThreadUtils.postDelayed(this, 700);
		}
	}
}
