/*
 * Delivers a stats result to the owner's stats store under callbackKey when run.
 */
package unnamed;

public final class ResultDeliveryTask implements Runnable {

    public final Owner owner;
    public final String callbackKey;
    public final String url;
    public final String token;
    public final long timestamp;

    public ResultDeliveryTask(final Owner owner, final String token, final String callbackKey,
                       final String url, final long timestamp) {
        this.owner = owner;
        this.token = token;
        this.callbackKey = callbackKey;
        this.url = url;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        // A null token delivers null, so the receiver gets no result; otherwise it gets AdStats
        // built from url, token and timestamp.
        if (token == null) {
            owner.services.prefsStore.getStatsStore().deliver(callbackKey, null);
        } else {
            owner.services.prefsStore.getStatsStore().deliver(callbackKey,
                new AdStats(url, token, timestamp));
        }
    }
}
