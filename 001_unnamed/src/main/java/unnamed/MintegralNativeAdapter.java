/*
 * Presents a Mintegral campaign as a native ad through the shared listener base. The adapter keeps
 * the campaign and its native handler and frees the handler when the ad is destroyed.
 */
package unnamed;

import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;

public class MintegralNativeAdapter extends AdListenerSet implements NativeAdProvider {
    public final Campaign campaign;
    public final MtgNativeHandler nativeHandler;

    public MintegralNativeAdapter(String headline, String sourceText, String body, String imageUrl, String iconUrl, String id, String callToAction, Campaign campaign, MtgNativeHandler nativeHandler, AdListenerSet.ActionListener actionListener, CachedRequest cachedRequest) {
        // The base class takes its text fields in a different order, with sourceText fifth, after
        // iconUrl.
        super(headline, body, imageUrl, iconUrl, sourceText, id, callToAction, actionListener, cachedRequest);
        this.campaign = campaign;
        this.nativeHandler = nativeHandler;
    }

    @Override
    public SizedItem createAdItem(AdRequestTarget target, ActionEvent eventListener, AdRequestFactory request, AdListener adListener) {
        // The item that is built refers back to this adapter, so it can reach the campaign.
        return new SizedItem(this, target, eventListener, request);
    }

    @Override
    public void destroy() {
        // The base cleanup runs first; a null handler means there is nothing Mintegral-specific to
        // release.
        super.destroy();
        MtgNativeHandler mtgNativeHandler = this.nativeHandler;
        if (mtgNativeHandler == null) {
            return;
        }
        mtgNativeHandler.release();
    }

}
