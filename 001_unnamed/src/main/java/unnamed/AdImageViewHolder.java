/*
 * Ad card view holder that does the base binding and then sends taps on its ad image frame to the
 * same click listener that bindAdView receives.
 */
package unnamed;

import android.view.View;

import com.opera.android.custom_views.ExtraClickFrameLayout;
import com.opera.mini.nativc.R;

public abstract class AdImageViewHolder extends AdCardViewHolder {
    public final ExtraClickFrameLayout adImage;

    public AdImageViewHolder(final View itemView, final ViewConfig viewConfig, final int listIndex) {

    	super(itemView, viewConfig, listIndex);
    	adImage = (ExtraClickFrameLayout) itemView.findViewById(R.id.ad_image);
    }

	@Override
	public void bindAdView(ViewController presenter, AdData mAd, AdRequestTarget holder, View.OnClickListener onClickListener) {
		super.bindAdView(presenter, mAd, holder, onClickListener);

        // Layouts without an ad_image view leave adImage null, so the extra listener is set only
        // when the view was found.
        if (adImage != null) {
            adImage.setExtraClickListener(onClickListener);
        }
    }
}
