/*
 * View presenter for a campaign card; the second constructor builds a CampaignViewBinder from the
 * container, config and default layout id, then delegates.
 */
package unnamed;

import android.view.View;

public class CampaignCardViewHolder extends ViewPresenter {
    public CampaignCardViewHolder(View adContainer, CampaignViewBinder viewBinder) {
        super(adContainer, viewBinder);
    }

    public CampaignCardViewHolder(View adContainer, ViewConfig config, int defaultLayoutId) {
        this(adContainer, new CampaignViewBinder(adContainer, config, defaultLayoutId));
    }
}
