package unnamed;

import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;

public class MintegralNativeAdapter extends AdListenerSet implements NativeAdProvider {
    public final Campaign campaign;
    public final MtgNativeHandler nativeHandler;

    public MintegralNativeAdapter(String str, String str2, String str3, String str4, String str5, String str6, String str7, Campaign campaign, MtgNativeHandler nativeHandler, AdListenerSet.ActionListener actionListener, CachedRequest cachedRequest) {
        // The superclass gets the strings reordered: the second string goes fifth, after the
        // third, fourth and fifth.
        super(str, str3, str4, str5, str2, str6, str7, actionListener, cachedRequest);
        this.campaign = campaign;
        this.nativeHandler = nativeHandler;
    }

    @Override
    public SizedItem createAdItem(AdRequestTarget target, ActionEvent eventListener, AdRequestFactory request, AdListener adListener) {
        return new SizedItem(this, target, eventListener, request);
    }

    @Override
    public void destroy() {
        // The superclass is released first. The native handler is released only when one was
        // supplied.
        super.destroy();
        MtgNativeHandler mtgNativeHandler = this.nativeHandler;
        if (mtgNativeHandler == null) {
            return;
        }
        mtgNativeHandler.release();
    }

}
