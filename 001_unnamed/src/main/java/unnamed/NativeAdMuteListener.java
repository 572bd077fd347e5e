package unnamed;

import com.my.target.nativeads.NativeAd;

public final class NativeAdMuteListener implements DownloadPrefs.Listener {
    private final NativeAd nativeAd;

    public NativeAdMuteListener(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    /**
     * A metered network turns video autoload off and an unmetered one turns it on.
     */
    @Override
    public final void onNetworkChanged(DownloadPrefs.NetworkStateEvent event) {
        nativeAd.setAutoLoadVideo(!event.isMetered());
    }
}
