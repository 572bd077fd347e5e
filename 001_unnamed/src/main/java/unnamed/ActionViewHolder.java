/*
 * Campaign card holder whose media part is a MediaViewHolder built on the same view, config,
 * position and id provider.
 */
package unnamed;

import android.view.View;

public class ActionViewHolder extends CampaignCardViewHolder {
    public ActionViewHolder(View view, ViewConfig viewConfig, int position, MediaViewHolder.ViewIdProvider viewIdProvider) {
        super(view, new MediaViewHolder(view, viewConfig, position, viewIdProvider));
    }
}
