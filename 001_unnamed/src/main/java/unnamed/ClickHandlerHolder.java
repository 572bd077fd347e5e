package unnamed;

/**
 * Shared by a category's feed controllers: holds the presenter of the feed created last, so item
 * clicks reach the current feed.
 */
public class ClickHandlerHolder {
    public ItemSource feedPresenter;
}
