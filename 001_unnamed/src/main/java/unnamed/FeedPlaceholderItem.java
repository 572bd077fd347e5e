package unnamed;

/**
 * The city card a city feed keeps at its top: the city's picture and name, and the button that
 * changes the cities (SubscriptionViewHolder).
 */
public final class FeedPlaceholderItem extends FeedListItem {
    public static final int TYPE_ID = AppUtils2.nextRequestId();
    public final FeedManager feed;
    public final NewsTab tab;

    public FeedPlaceholderItem(FeedManager feed, NewsTab tab) {
        super(false);
        this.feed = feed;
        this.tab = tab;
    }

    /** The city of the feed, from the news server's city list (null while that is not loaded). */
    public void observeCity(ValueCallback<CityEntry> callback) {
        CityList cities = feed.channelProvider.getConfig();
        callback.onResult(cities == null ? null : cities.findCity(tab.tabName));
    }

    /** The city's name, as the feed's tab shows it. */
    public String getTitle() {
        return tab.tabExtra;
    }

    @Override
    public int getViewType() {
        return TYPE_ID;
    }

    @Override
    public int getItemCount() {
        return TYPE_ID;
    }
}
