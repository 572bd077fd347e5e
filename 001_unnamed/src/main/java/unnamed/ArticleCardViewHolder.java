/*
 * Shows a recommended news item as a clickable card in a section list. The constructor styles the
 * card view once and registers itself as the click listener. Each onBind builds a fresh
 * NewsCardView from the item's title, image and details and installs it as the card's layout, and
 * onUnbind resets that layout. Attach and detach keep the card's attached flag and its current
 * layout in step with the holder. A click reports the item and then hands it to the listener given
 * at construction.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.ColorUtils;

import androidx.core.content.ContextCompat;
import com.opera.mini.nativc.R;

import java.text.NumberFormat;
import java.util.Date;

public class ArticleCardViewHolder extends SectionItemViewHolder implements View.OnClickListener {
    public final OnCardClickListener clickListener;
    public final boolean compact;

    public ArticleCardViewHolder(StyledCardView cardView, OnCardClickListener clickListener, boolean compact) {
        super(cardView);
        this.clickListener = clickListener;
        this.compact = compact;
        Context context = cardView.getContext();
        Resources resources = context.getResources();
        cardView.setBackgroundResource(R.drawable.card_z0_horizontal);
        cardView.setCardBackgroundColor(ContextCompat.getColor(cardView.getContext(), R.color.theme_bg_card));
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        cardView.setLayoutParams(marginLayoutParams);
        cardView.setForeground(ContextCompat.getDrawable(context, R.drawable.article_fg));
        // The top, right and bottom padding is 8dp converted to pixels; only the left edge uses
        // the title padding dimension.
        int padding = (int) DeviceUtils.dpToPx(8.0f);
        cardView.setPadding(resources.getDimensionPixelSize(R.dimen.news_feed_card_title_horizontal_padding), padding, padding, padding);
        cardView.setOnClickListener(this);
    }

    @Override
    public void onBind(ListItem item) {
        super.onBind(item);
        // The bound item must be a RecommendationItem, or the cast throws ClassCastException.
        RecommendationItem newsItem = (RecommendationItem) item;
		NewsCardView.NewsCardBuilder builder = NewsCardView.builder(this.itemView.getContext(), this.compact)
                .setTitle(newsItem.getTitle())
                .setImage(newsItem.getImageUrl(), newsItem.getImageSize())
                .setCallback(new CardCallback() {});
        // Details are applied to the builder's card before build(), so they are already in place
        // on the card it returns.
        this.bindDetails(item, builder);
        this.itemView.setContentDescription(newsItem.getTitle());
		NewsCardView cardView = builder.build();
        this.getView().setLayout(cardView);
    }

    /**
     * A non-negative share count selects the share layout, and a negative one falls back to the
     * item's relative date. For example, 1200 is shown as "1,200" in a locale that groups with
     * commas, next to a share badge, while 0 clears both the label and the badge.
     */
    public void bindDetails(ListItem item, NewsCardView.NewsCardBuilder builder) {
        RecommendationItem newsItem = (RecommendationItem) item;
        int shareCount = newsItem.getShareCount();
        if (shareCount >= 0) {
			NewsCardView cardView = builder.getCard();
            if (shareCount > 0) {
				NewsCardView.setDateLabel(cardView, TextLabel.create(builder.context, NumberFormat.getInstance().format(shareCount), TextStyle.getSmallStyle(builder.context), builder.ellipsize));
				NewsCardView.setBadge(cardView, new ShareButtonStyle(builder.context, R.string.glyph_article_share));
            } else {
				NewsCardView.setDateLabel(cardView, TextLabel.emptyLabel);
				NewsCardView.setBadge(cardView, ShareButtonStyle.EMPTY);
            }
        } else {
			NewsCardView cardView = builder.getCard();
            Date date = newsItem.getDate();
            // A missing date gives an empty time label rather than no label.
            cardView.timeLabel = TextLabel.create(builder.context, date == null ? "" : CoroutineUtils.relativeTime(date), TextStyle.getSmallStyle(builder.context), builder.ellipsize);
        }
    }

    public StyledCardView getView() {
        return (StyledCardView) this.itemView;
    }

    @Override
    public void onClick(View view) {
        RecommendationItem newsItem = (RecommendationItem) this.item;
        // Clicks that arrive while no item is bound are ignored.
        if (newsItem == null) {
            return;
        }
        // The click is reported before the listener runs.
        newsItem.reportClick();
        this.clickListener.onItemAction(newsItem, this);
    }

    @Override
    public ListItem getItem() {
        return (RecommendationItem) this.item;
    }

    @Override
    public void attachLayoutListener() {
        super.attachLayoutListener();
        StyledCardView cardView = (StyledCardView) this.itemView;
        // Marks the card attached and forwards the attach to its current layout; onDetached undoes
        // both.
        cardView.attached = true;
        cardView.layout.onAttach();
    }

    @Override
    public void onDetached() {
        StyledCardView cardView = (StyledCardView) this.itemView;
        cardView.attached = false;
        cardView.layout.onDetach();
    }

    /**
     * Drops the layout built in onBind; the next onBind installs a new one.
     */
    @Override
    public void onUnbind() {
		((StyledCardView) this.itemView).resetLayout();
    }

    public interface OnCardClickListener {
        void onItemAction(ListItem item, SectionItemViewHolder viewHolder);
    }

}
