package unnamed;

/**
 * Told how an install report for an ad's click id went; a failed report is logged.
 */
public class ClickUrlTracker implements ResponseCallback<String> {
    public final String clickId;
    public final AdFetcher adFetcher;

    public ClickUrlTracker(String clickId, AdFetcher adFetcher) {
        this.clickId = clickId;
        this.adFetcher = adFetcher;
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onError(int errorCode, String errorReason) {
        ProviderUtils.warn("Install report for " + clickId + " failed: " + errorCode + " " + errorReason);
    }
}
