/*
 * Shows a news-feed section as a header plus one nested view holder created from the section's own
 * adapter. Binding a section with no items reports an error and collapses the view to zero height,
 * remembering the old height. Binding one item restores that height and binds the nested holder,
 * creating it on first use. The header's text, icon and click handling depend on the section's
 * view type, and lifecycle calls are forwarded to the nested holder when it exists.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.custom_views.StylingImageButton;
import com.opera.android.startpage.events.NewsCategoryNavigationOperation;
import com.opera.mini.nativc.R;

public class NewsFeedCarouselViewHolder extends SectionItemViewHolder implements View.OnClickListener {
    public final ViewGroup carouselView;
    public final ViewGroup parentView;
    public final TextView headerText;
    public final View headerIcon;
    public final View headerContainer;
    /**
     * Null until first created, and again after an empty bind removes it.
     */
    public SectionItemViewHolder carouselHolder;

    /**
     * Non-null only while collapsed, so repeated empty binds keep the height saved by the first
     * collapse.
     */
    public Integer savedHeight;

    public NewsFeedCarouselViewHolder(View view, ViewGroup parentView) {
        super(view);
        this.carouselView = (ViewGroup) view;
        this.parentView = parentView;
        this.headerText = (TextView) view.findViewById(R.id.headerTextView);
        this.headerIcon = view.findViewById(R.id.headerIconView);
        this.headerContainer = view.findViewById(R.id.headerContainer);
    }

    /**
     * Used only in the error report; checks run in order and the first match wins.
     */
    public final String describeItemType(SectionItem item) {
        if (item instanceof ArticleGroupSection)
            return "TrendingNewsStartPageItem";
        if (item instanceof HotTopicSection)
            return "HotTopicStartPageItem";
        if (item instanceof CarouselCompositePublisherItem)
            return "CarouselCompositePublisherStartPageItem";
        if (item instanceof TitledItem)
            return "PublishersStartPageItem";
        if (item instanceof UrlDataTask)
            return "RelatedNewsStartPageItem";
        if (item instanceof VideoSlidesSection)
            return "VideoSlideStartPageItem";
        if (item instanceof LocalNewsSection)
            return "LocalNewsStartPageItem";
        return "unexpected";
    }

    @Override
    public void onBind(ListItem item) {
        SectionItem sectionItem = (SectionItem) item;
        bindHeader(sectionItem);
        CarouselSection section = sectionItem.data;
        // Example: an original height of 300 is saved and replaced by 0, and a later one-item bind
        // sets it back to 300 and clears savedHeight. Counts above one take neither branch and
        // leave the view as it was.
        if (section.getItemCount() == 0) {
            ErrorReporter.reportDefault(new ReportedException("NewsFeedCarouselItemsViewHolder bound to 0-composite article: " + describeItemType(sectionItem), null));
            ViewGroup.LayoutParams lp = this.carouselView.getLayoutParams();
            if (this.savedHeight == null)
                this.savedHeight = lp.height;
            lp.height = 0;
            this.carouselView.setLayoutParams(lp);
            if (carouselHolder != null) {
                this.carouselView.removeView(this.carouselHolder.itemView);
                this.carouselHolder = null;
            }
        } else if (section.getItemCount() == 1) {
            if (this.savedHeight != null) {
                ViewGroup.LayoutParams lp = this.carouselView.getLayoutParams();
                lp.height = this.savedHeight;
                this.savedHeight = null;
                this.carouselView.setLayoutParams(lp);
            }
            ListItem carouselItem = section.getItems().get(0);
            // Built once and reused on later binds; if createViewHolder returns null, nothing is
            // added or bound.
            if (carouselHolder == null) {
                carouselHolder = section.getLeftAdapter().createViewHolder(parentView, carouselItem.getItemCount());
                if (carouselHolder != null)
                    this.getCarouselView().addView(carouselHolder.itemView);
            }
            if (carouselHolder != null)
                carouselHolder.bind(carouselItem, sectionManager);
        }
    }

    public final void bindHeader(SectionItem sectionItem) {
        int viewType = sectionItem.getViewType();
        this.headerText.setText(sectionItem.key);
        // Composite publisher sections hide the header entirely.
        if (viewType == CarouselCompositePublisherItem.VIEW_TYPE) {
            this.headerContainer.setVisibility(View.GONE);
        } else if (viewType == ArticleGroupSection.VIEW_TYPE || viewType == LocalNewsSection.VIEW_TYPE || viewType == TitledItem.typeId || viewType == VideoCardModel.viewType) {
            this.headerText.setCompoundDrawables(viewType == VideoCardModel.viewType ? GlyphDrawables.loadDrawable(carouselView.getContext(), R.string.glyph_newsfeed_hot_topic) : null, null, null, null);
            TextView textView = this.headerText;
            textView.setPadding(0, 0, textView.getResources().getDimensionPixelSize(R.dimen.news_feed_trending_btn_width_plus_pad), 0);
            this.headerIcon.setVisibility(View.VISIBLE);
            View icon = this.headerIcon;
            if (icon instanceof StylingImageButton) {
                ((StylingImageButton) icon).setImageResource(viewType == LocalNewsSection.VIEW_TYPE ? R.string.glyph_local_news_location : R.string.glyph_newsfeed_trending);
            }
            // The icon's clicks go to onClick.
            this.headerIcon.setOnClickListener(this);
        } else {
            // Other types drop the padding and the button, and hot-topic and video-slide sections
            // show a glyph after the text.
            this.headerText.setPadding(0, 0, 0, 0);
            if (viewType == HotTopicSection.VIEW_TYPE || viewType == VideoSlidesSection.VIEW_TYPE) {
                this.headerText.setCompoundDrawablesWithIntrinsicBounds(null, null, GlyphDrawables.loadDrawable(carouselView.getContext(), R.string.glyph_newsfeed_hot_topic), null);
            } else {
                this.headerText.setCompoundDrawables(null, null, null, null);
            }

            this.headerIcon.setVisibility(View.GONE);
            // Clearing the listener keeps a reused holder from carrying a click handler over from
            // an earlier bind.
            this.headerIcon.setOnClickListener(null);
        }
    }

    @Override
    public void onHidden() {
        // The nested holder is hidden before this one and shown after it, in mirrored order.
        SectionItemViewHolder holder = this.carouselHolder;
        if (holder != null)
            holder.onHidden();
        super.onHidden();
    }

    @Override
    public void onShown() {
        super.onShown();
        SectionItemViewHolder holder = this.carouselHolder;
        if (holder != null)
            holder.onShown();
    }

    @Override
    public void onClick(View view) {
        // Every click, whatever the section, asks to navigate to the trending news category.
        EventBus.post(new NewsCategoryNavigationOperation(FeedMode.NewsFeed, "trending", false));
    }

    public ViewGroup getCarouselView() {
        return this.carouselView;
    }

    @Override
    public void refreshOffset() {
        updateOffset();

        SectionItemViewHolder holder = this.carouselHolder;
        if (holder != null)
            holder.refreshOffset();
    }

    @Override
    public void attachLayoutListener() {
        super.attachLayoutListener();
        SectionItemViewHolder holder = this.carouselHolder;
        if (holder != null)
            holder.attachRecyclerView((RecyclerView) null);
    }

    @Override
    public void onDetached() {
        SectionItemViewHolder holder = this.carouselHolder;
        if (holder != null)
            holder.detachRecyclerView(null);
    }

    @Override
    public void onUnbind() {
        SectionItemViewHolder holder = this.carouselHolder;
        if (holder != null)
            holder.unbind();
    }
}
