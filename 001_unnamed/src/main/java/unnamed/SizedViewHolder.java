/*
 * Card holder for a carousel with two fixed card sizes. The small flag picks large or small
 * dimensions, which are applied to the layout params. Binding always uses these sizes, whatever
 * the caller passes.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class SizedViewHolder extends BadgeViewHolder {
    /**
     * The sizes are read once, when the class loads, and shared by every holder.
     */
    public static final int WIDTH_LARGE = CarouselSection.getLargeCardWidth();
    public static final int HEIGHT_LARGE = CarouselSection.getLargeCardHeight();
    public static final int WIDTH_SMALL = CarouselSection.getSmallCardWidth();
    public static final int HEIGHT_SMALL = CarouselSection.getSmallCardHeight();
    public final int itemWidth;
    public final int itemHeight;

    public SizedViewHolder(final View itemView, final boolean small) {
        super(itemView, null, false);
        itemWidth = small ? WIDTH_SMALL : WIDTH_LARGE;
        itemHeight = small ? HEIGHT_SMALL : HEIGHT_LARGE;
        // Width goes on the item view and height on the content view, so the item's own height is
        // left to its layout.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        this.itemView.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        contentParams.height = itemHeight;
        contentView.setLayoutParams(contentParams);
    }

    @Override
    public String getText(final RecommendationItem item, final int packHeight,
                             final int packWidth) {
        return item
                .getSizedText(packHeight, packWidth);
    }

    @Override
    public void setMargins(final int left, final int top, final int right, final int bottom) {
        // Margins are applied to the whole item view.
        AppViewUtils.setMargins(itemView, left, top, right, bottom);
    }

    @Override
    public void bindWithSize(final RecommendationItem item, final int packWidth,
                     final int packHeight) {
        // The passed pack sizes are ignored; the holder's fixed width and height go to the base
        // class instead.
        super.bindWithSize(item, itemWidth, itemHeight);
    }
}
