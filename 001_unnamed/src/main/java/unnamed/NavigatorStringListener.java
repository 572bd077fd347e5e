/*
 * Forwards each string message to the fragment's showSnackbar, passing null as the second
 * argument.
 */
package unnamed;

public final class NavigatorStringListener implements CallbackHost.StringListener {
    private final NearbyExchangeDataFragment navigator;

    public NavigatorStringListener(NearbyExchangeDataFragment navigator) {
        this.navigator = navigator;
    }

    @Override
    public final void onMessage(String str) {
        this.navigator.showSnackbar(str, null);
    }
}
