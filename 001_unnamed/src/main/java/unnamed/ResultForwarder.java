/*
 * Callback for a session load. On success, it adds the result's listener to the host's active tab,
 * but only if TabEventDispatcher still finds the target tab eligible. Errors are ignored.
 */
package unnamed;

public class ResultForwarder implements SessionLoader.SessionCallback {
    public final BrowserTab target;
    public final TabEventDispatcher owner;

    public ResultForwarder(TabEventDispatcher owner, BrowserTab target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onSuccess(AdUnitInfo result) {
        if (TabEventDispatcher.isTabEligible(owner, target)) {
            ((BrowserHost) TabEventDispatcher.getHost(owner)).getActiveTab().addListener(result.details.listener);
        }
    }

    @Override
    public void onError(Exception exception){}
}
