package unnamed;

import java.util.Date;

/**
 * A recommended entry of the news feed, shown with the view type it was made with.
 */
public abstract class RecommendationItem extends FeedListItem {
    public final int viewType;
    // nothing sets these yet
    public String title;
    public String imageUrl;
    public int imageSize;
    public int shareCount = -1;
    public Date date;
    public boolean clicked;

    public RecommendationItem(int viewType) {
        super(false);
        this.viewType = viewType;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The address of the item's image at the given size; without a sized form, its image URL.
     */
    public String getSizedText(int height, int width) {
        return imageUrl;
    }

    public int getImageSize() {
        return imageSize;
    }

    public int getShareCount() {
        return shareCount;
    }

    public Date getDate() {
        return date;
    }

    public void reportClick() {
        clicked = true;
    }
}
