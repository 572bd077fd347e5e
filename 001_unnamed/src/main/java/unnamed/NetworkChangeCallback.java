/*
 * Watches networks that match a default request. On each availability, capability or loss
 * callback, it posts itself to the main thread, where run asks the listener to force a refresh.
 * Nothing arrives until register is called.
 */
package unnamed;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

/**
 * Network state change monitor.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NetworkChangeCallback extends ConnectivityManager.NetworkCallback
    implements NetworkChecker, Runnable {
  public final CheckListener listener;

  public NetworkChangeCallback(CheckListener listener) {
    this.listener = listener;
  }

  @Override
  public void register() {
    // A builder with no added terms gives a request with the default capabilities, not one for
    // every network.
    NetworkRequest req = new NetworkRequest.Builder().build();
    AppServices.getConnectivityManager().registerNetworkCallback(req, this);
  }

  @Override
  public void onAvailable(Network network) {
    // Callbacks arrive off the main thread, so the refresh is posted rather than run here.
    MainThreadUtils.post(this);
  }

  @Override
  public void onCapabilitiesChanged(Network network,
      NetworkCapabilities networkCapabilities) {
    MainThreadUtils.post(this);
  }

  @Override
  public void onLost(Network network) {
    MainThreadUtils.post(this);
  }

  /**
   * The listener must be a NetworkMonitor, or the cast throws ClassCastException when this runs.
   */
  @Override
  public void run() {
    ((NetworkMonitor) listener).forceRefresh();
  }
}
