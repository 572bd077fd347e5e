/*
 * Callbacks for a rewarded video ad's loading, display, click, error, completion, reward and
 * closing.
 */
package unnamed;

public interface RewardedVideoListener {

	public void onAdStarted();

	public void onAdLoaded();

	public void onAdClicked();

	public void onError(int errorCode);

	public void onRewardedVideoCompleted();

	public void onReward(RewardItemHolder reward);

	public void onAdClosed();

	public void onAdOpened();
}
