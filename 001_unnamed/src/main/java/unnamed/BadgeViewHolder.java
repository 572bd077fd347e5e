/*
 * Adapts a feed view holder to feedback items: it supplies a fixed flag value and prefers the
 * item's own name as the label. On bind, it shows the item's total in an optional badge view. Text
 * lookups are passed on to the recommendation item's sized text.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public abstract class BadgeViewHolder extends ViewBinding {
	public BadgeViewHolder(final View itemView, final ViewBinding.ClickHandler clickHandler, final boolean check) {
		super(itemView, clickHandler, check);
	}
	
	@Override
	public final int getFlags() {
		// the base flags are computed but not used
		super.getFlags();
		// The result is this constant whatever the base class computes, and subclasses cannot
		// override it because the method is final.
		return 4608;
	}
	
	@Override
	public String getLabel() {
		// Assumes the bound item is a FeedbackItem; any other type throws ClassCastException here.
		final FeedbackItem feedbackItem = (FeedbackItem) this.item;
		// A null or empty name falls back to the base label.
		return !TextUtils.isEmpty(feedbackItem.getName()) ? feedbackItem.getName() : super.getLabel();
	}
	
	@Override
	public String getText(final RecommendationItem item, final int packHeight,
			final int packWidth) {
		return item.getSizedText(packHeight, packWidth);
	}
	
	@Override
	public void bind(final FeedListItem item) {
		super.bind(item);
		final FeedbackItem feedbackItem = (FeedbackItem) this.item;
		if (badgeView != null) {
			// Zero or negative totals hide the badge instead of showing a number; GONE also frees
			// its layout space.
			if (feedbackItem.getTotal() > 0) {
				// Formats with the default locale, so the digits follow the user's locale.
				badgeView.setText(String.format(Locale.getDefault(), "%d", feedbackItem.getTotal()));
				badgeView.setVisibility(View.VISIBLE);
			} else {
				badgeView.setVisibility(View.GONE);
			}
		}
	}
}
