package unnamed;

/**
 * Feed card of a clip post, big in the feed and small inside a carousel.
 */
public class ClipPostItem extends FeedListItem {
    public static final int CARD_SIZE = AppUtils2.nextRequestId();

    public enum CardType {
        NEWS_FEED_CLIP_POST_BIG_CARD,
        NEWS_FEED_CLIP_POST_SMALL_CARD
    }

    public final CardType cardType;
    public final FeedManager feed;
    public final ClipPost clipPost;
    public final Post item;
    public final AutoPlayController navigator;

    public ClipPostItem(CardType cardType, FeedManager feed, ClipPost clipPost,
                        AutoPlayController navigator, ListItem.ParentListener parentListener) {
        super(false);
        this.cardType = cardType;
        this.feed = feed;
        this.clipPost = clipPost;
        this.item = clipPost.post;
        this.navigator = navigator;
        this.listener = parentListener;
    }

    @Override
    public int getViewType() {
        return CARD_SIZE;
    }

    @Override
    public int getItemCount() {
        return CARD_SIZE;
    }
}
