package unnamed;

import android.view.View;

public class ViewWrapper2 extends ViewPresenter {
    public ViewWrapper2(View adContainer, CampaignViewBinder viewBinder) {
        super(adContainer, viewBinder);
    }

    /**
     * Builds the default CampaignViewBinder for the same container from the given config and
     * fallback layout id.
     */
    public ViewWrapper2(View adContainer, ViewConfig config, int defaultLayoutId) {
        this(adContainer, new CampaignViewBinder(adContainer, config, defaultLayoutId));
    }
}
