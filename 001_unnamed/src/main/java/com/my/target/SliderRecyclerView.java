/*
 * Shows a horizontally scrolling row of banner cards that snap into place, tracks which card is
 * current and reports clicks on it. showBanners sizes cards from the first banner's image for the
 * screen orientation, then installs a CardAdapter and the SliderLayoutManager. When scrolling
 * stops, the first fully visible card becomes current and the listener is told. A click on another
 * card scrolls to it instead. A configuration change resizes the cards, rebinds them and scrolls
 * back to the current card.
 */
package com.my.target;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.target.common.models.ImageData;
import com.my.target.core.models.banners.SlideBanner;

import java.util.List;

import unnamed.CardSnapHelper;

/**
 * Custom RecyclerView wrapper.
 */
public final class SliderRecyclerView extends RecyclerView {

    /**
     * One listener shared by all cards; as an inner class it reads this slider's scrolling flag
     * and layout manager.
     */
    @NonNull
    private final View.OnClickListener clickListener = new CardClickListener();
    @NonNull
    private final CardSnapHelper snapHelper;
    /**
     * Created in the constructor but attached to the view only by showBanners.
     */
    private final SliderLayoutManager layoutManager;
    private SliderCardListener listener;
    private List<SlideBanner> banners;
    /**
     * True from the start of a drag or fling until the scroll goes idle; clicks are ignored
     * meanwhile.
     */
    private boolean scrolling;
    /**
     * Adapter position of the current card; -1 until an idle scroll reports one.
     */
    private int currentPosition = -1;

    public SliderRecyclerView(@NonNull Context context) {
        super(context);
        setHasFixedSize(true);
        layoutManager = new SliderLayoutManager(getContext());
        snapHelper = new CardSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    /**
     * Sets cards data.
     *
     * @param banners cards data
     */
    public void setBanners(@NonNull List<SlideBanner> banners) {
        // Only swaps the list that listener callbacks read; the adapter keeps its own list, so the
        // shown cards stay the same.
        this.banners = banners;
    }

    /**
     * Initialize view with cards data.
     */
    public void showBanners(@NonNull List<SlideBanner> banners, int backgroundColor) {

        // updating card size with first banner data
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Without a window service or display the size stays 0x0, which counts as portrait below.
        final Display defaultDisplay = wm != null ? wm.getDefaultDisplay() : null;
        final Point screenSize = new Point();
        if (defaultDisplay != null) {
            defaultDisplay.getSize(screenSize);
        }

        final int width = screenSize.x;
        final int height = screenSize.y;

        this.banners = banners;
        // An empty list installs no adapter and reports no slide, though the layout manager is
        // still set.
        if (!banners.isEmpty()) {
            final SlideBanner banner = banners.get(0);

            // Orientation is judged here from the display size, but from the configuration in
            // onConfigurationChanged and in the adapter.
            if (width > height) {
                final ImageData image = banner.getOptimalLandscapeImage();
                if (image != null) {
                    layoutManager.setImageSize(image.getWidth(), image.getHeight());
                }
            } else {
                final ImageData image = banner.getOptimalPortraitImage();
                if (image != null) {
                    layoutManager.setImageSize(image.getWidth(), image.getHeight());
                }
            }

            final CardAdapter adapter = new CardAdapter(banners, backgroundColor, getResources());
            adapter.setClickListener(clickListener);
            super.setAdapter(adapter);
            // Only a listener set before this call hears about slide 0. Since currentPosition is
            // still -1, the first idle scroll that lands on position 0 reports it once more.
            if (listener != null)
                listener.onSlideSelected(0, banners.get(0));
        }
        setLayoutManager(layoutManager);
    }

    public void setSliderCardListener(@NonNull SliderCardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // updating card size with current banner data
        if (banners != null && !banners.isEmpty()) {
            // Card size follows the first banner only, as in showBanners.
            final SlideBanner banner = banners.get(0);

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                final ImageData image = banner.getOptimalLandscapeImage();
                if (image != null) {
                    layoutManager.setImageSize(image.getWidth(), image.getHeight());
                }
            } else {
                final ImageData image = banner.getOptimalPortraitImage();
                if (image != null) {
                    layoutManager.setImageSize(image.getWidth(), image.getHeight());
                }
            }
        }
        super.onConfigurationChanged(newConfig);

        final Adapter<?> adapter = getAdapter();
        if (adapter != null) {
            // Rebinding makes each card pick the image and padding for the new orientation.
            adapter.notifyDataSetChanged();
        }

        // Runs 100 ms later, after this call returns, and uses the card width laid out by then.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                final LinearLayoutManager layoutManager = SliderRecyclerView.this.layoutManager;

                final int currentPosition = SliderRecyclerView.this.currentPosition;
                final SliderLayoutManager customLayoutManager = SliderRecyclerView.this.layoutManager;
                final View targetView = customLayoutManager.findViewByPosition(customLayoutManager.findFirstVisibleItemPosition());
                if (targetView == null) {
                    // no card is laid out
                    return;
                }

                final int center = customLayoutManager.getWidth()
                        + customLayoutManager.getPaddingRight();
                final int mainCenter = center + customLayoutManager.getPaddingLeft();
                final int itemHalf = targetView.getWidth();
                // The offset is (width + both paddings − card width) / 2, with the card width
                // taken from the first visible card. E.g. width 1000, no padding, card 750: (1000
                // − 750) / 2 = 125, which puts the current card in the middle.
                layoutManager.scrollToPositionWithOffset(currentPosition, (mainCenter - itemHalf) / 2);
            }
        }, 100);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        scrolling = state != SCROLL_STATE_IDLE;
        if (!scrolling) {
            // Only a fully visible card counts; when none is, the position is negative and nothing
            // is reported.
            int position = layoutManager.findFirstCompletelyVisibleItemPosition();

            if (position >= 0 && currentPosition != position) {
                currentPosition = position;
                if (listener != null && banners != null)
                    listener.onSlideSelected(currentPosition, banners.get(currentPosition));
            }
        }
    }

    /**
     * Keeps cards, gives cards access to callbacks and represents a card
     */
    public static final class CardAdapter extends Adapter<CardViewHolder> {

        private final int backgroundColor;
        @NonNull
        private final Resources resources;
        @NonNull
        private final List<SlideBanner> items;
        private View.OnClickListener clickListener;

        public CardAdapter(@NonNull List<SlideBanner> items, int backgroundColor, @NonNull Resources resources) {
            this.items = items;
            this.backgroundColor = backgroundColor;
            this.resources = resources;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 1 for the first item, 2 for the last and 0 otherwise; SliderLayoutManager
            // reads these to give end cards their centering margin. One item gets 1; two items get
            // 1 and 2.
            int viewType;
            if (position == 0) viewType = 1;
            else if (position == items.size() - 1) viewType = 2;
            else viewType = 0;
            return viewType;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            SliderCardView cardView = new SliderCardView(parent.getContext(), backgroundColor);
            // The match-parent width is replaced by the exact width SliderLayoutManager measures.
            cardView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            return new CardViewHolder(cardView);
        }

        @Override
        public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
            SlideBanner item = items.get(position);

            SliderCardView view = holder.getCardView();

            ImageData landscapeImage = item.getOptimalLandscapeImage();
            ImageData portraitImage = item.getOptimalPortraitImage();

            ImageData optimalImage;
            // Prefers the image for the current orientation and falls back to the other one; when
            // both are null, setImage is skipped.
            if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                optimalImage = landscapeImage != null ? landscapeImage : portraitImage;
            } else {
                optimalImage = portraitImage != null ? portraitImage : landscapeImage;
            }

            if (optimalImage != null) {
                view.setImage(optimalImage);
            }

            // Empty age text hides a recycled card's earlier label.
            if (!TextUtils.isEmpty(item.getAgeRestrictions())) {
                view.setAgeRestrictions(item.getAgeRestrictions());
            } else {
                view.setAgeRestrictions("");
            }
            // Set on every bind and cleared in onViewRecycled, so a card in the recycle pool holds
            // no listener.
            holder.getCardView().setOnClickListener(clickListener);
        }

        @Override
        public void onViewRecycled(@NonNull CardViewHolder holder) {
            holder.getCardView().setOnClickListener(null);
            super.onViewRecycled(holder);
        }

        public void setClickListener(@NonNull View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    /**
     * Keeps the card view
     */
    public static final class CardViewHolder extends ViewHolder {

        @NonNull
        private final SliderCardView cardView;

        public CardViewHolder(@NonNull SliderCardView cardView) {
            super(cardView);
            this.cardView = cardView;
        }

        @NonNull
        public SliderCardView getCardView() {
            return cardView;
        }
    }

    /**
     * Reads clicks on cards and either reports a click on the current card or scrolls to the clicked one
     */
    public final class CardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (scrolling)
                // block clicks on all cards during scrolling,
                // to substitute swipe condition
                return;

            // Walks up from the clicked view to the RecyclerView's direct child that contains it,
            // or null if there is none.
            final View view = layoutManager.findContainingItemView(v);

            if (view == null) {
                // the clicked view does not belong to any card
                return;
            }

            // check if the view is current in container
            boolean isCurrentCard = (layoutManager.findViewByPosition(layoutManager.findFirstCompletelyVisibleItemPosition()) == view);

            // The current card is the view at the first fully visible position; a click on it
            // reports the banner at that card's adapter position.
            if (isCurrentCard) {
                if (listener != null && banners != null) {
                    listener.onBannerClicked(banners.get(layoutManager.getPosition(view)));
                }
            } else {
                // The snap helper returns the x and y distances needed to snap the clicked card
                // into place. Only x is scrolled, since the row is horizontal, and the idle state
                // that follows reports the new slide.
                int[] offsets = snapHelper.calculateDistanceToFinalSnap(layoutManager, view);
                smoothScrollBy(offsets[0], 0);
            }
        }

    }

    public interface SliderCardListener {
        /**
         * Receives the banner of the current card when that card is clicked.
         */
        void onBannerClicked(@NonNull SlideBanner banner);

        /**
         * Receives the adapter position and banner of the card that just became current.
         */
        void onSlideSelected(int position, @NonNull SlideBanner banner);
    }
}
