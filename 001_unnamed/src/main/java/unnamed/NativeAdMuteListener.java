package unnamed;

import com.my.target.nativeads.NativeAd;

public final class NativeAdMuteListener implements DownloadPrefs.Listener {
    private final NativeAd nativeAd;

    public NativeAdMuteListener(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    /**
     * Muted turns video autoload off and unmuted turns it on.
     */
    @Override
    public final void onMuteChanged(DownloadPrefs.NetworkStateEvent event) {
        nativeAd.setAutoLoadVideo(!event.isMuted());
    }
}
