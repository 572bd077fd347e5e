/*
 * Keeps the ordered list of cards shown in a news tab and reports each insertion and removal to
 * listeners through changeNotifier, with the index where it happened. createItem maps each kind of
 * feed data to its card and builds carousels for article groups. addItemsAt merges incoming pages,
 * either dropping cards that are already shown or, after requestReset, reconciling the page
 * against the current list through PrefixMatcher. Visibility callbacks decide when pending related
 * sections and topic headers held in feedContext are flushed into the list, and when the
 * placeholder or the embedded loading item goes on top.
 */
package unnamed;

import com.opera.mini.nativc.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class NewsFeedController implements ItemProvider, FeedItemListener {

    public final FeedManager feedContext;
    public final AutoPlayController navigator;
    public final SettingsStore executor;
    public final ListUpdateBus changeNotifier = new ListUpdateBus();
    public final ItemCallbacks dataFormatter;
    public final List<ListItem> items = new ArrayList<>();
    /**
     * Cards equal to any entry here are filtered out of each incoming page by addItemsAt when no
     * reset is pending.
     */
    public final List<ListItem> hiddenItems = new ArrayList<>();
    /**
     * Feedback cards that have had a related carousel inserted after them; containsItem answers
     * from this list rather than from items, and removeRelatedCards uses it to decide whether to
     * look for a carousel.
     */
    public final List<ListItem> trackedItems = new ArrayList<>();
    /**
     * Sections already inserted by insertSection, so the same section is not put on top twice.
     */
    public final List<NewsFeedItem> handledCards = new ArrayList<>();
    public final PrefixMatcher prefixMatcher = new PrefixMatcher();
    public final ViewHolderFactory source;
    public final VideoFragmentController trackingHelper;
    public final CompositeLifecycleListener relatedCache = new CompositeLifecycleListener();
    public final NewsTab feedConfig;
    // Kept in step with insertions and removals before it; -1 when unset.
    public int anchorIndex = -1;
    public boolean enabled;
    /**
     * Set by onVisibilityChanged(true); while set, onResume inserts nothing, and the next
     * onPageChanged(true) or onActiveChanged(true) clears it.
     */
    public boolean deferredUpdate;
    /**
     * Set true by onVisibilityChanged and false by onDetach; onResume, onActiveChanged and
     * onPageChanged do nothing while it is false.
     */
    public boolean active;
    /**
     * Set by requestReset and cleared by the next addItemsAt, which then reconciles that page
     * instead of inserting at the given position.
     */
    public boolean resetPending;
    /**
     * Mirrors FeedFeatures.mediaEnabled; while false, media entries with a thumbnail get no card
     * and existing ones are removed.
     */
    public boolean available;
    /**
     * Created on the first refreshFeed call and reused after that; WeakFeedListener inserts or
     * removes it as its presenter's load state changes.
     */
    public EmbeddedFeedItem loadingItem;

    public final BatchSizeCalculator sizeCalculator;
    public final TabModeSource itemFactory;
    /**
     * Passed to every card this controller creates.
     */
    public final ListItem.ParentListener emptyCallback = new FeedParentListener(this);
    public final ArticleOpenListener resolver;

    public NewsFeedController(ViewHolderFactory source,
            FeedManager feedContext, TabModeSource itemFactory,
            SettingsStore executor, ItemCallbacks dataFormatter,
            VideoFragmentController trackingHelper, AutoPlayController navigator,
            boolean enabled, ArticleOpenListener resolver, NewsTab feedConfig) {
        this.source = source;
        this.feedContext = feedContext;
        this.itemFactory = itemFactory;
        this.executor = executor;
        this.dataFormatter = dataFormatter;
        this.trackingHelper = trackingHelper;
        this.navigator = navigator;
        this.enabled = enabled;
        this.resolver = resolver;
        this.feedConfig = feedConfig;

        available = true;
        // The observer is registered during construction; result must be a non-null Boolean, since
        // it is cast and unboxed. A false value removes media cards with thumbnails that are
        // already listed.
        FeedFeatures.mediaEnabled.observe(new OnResultCallback() {
            @Override
            public void onResult(Object result) {
                available = (Boolean) result;
                if (!available) {
                    removeUnavailableItems();
                }
            }
        });

        sizeCalculator = new BatchSizeCalculator(executor, source);
    }

    /**
     * Static entry used by WeakFeedListener when the load state has ordinal 1.
     */
    public static void onLoaderReady(NewsFeedController nx) {
        nx.showLoader();
    }

    public static void onItemRemoved(NewsFeedController nx, ListItem item) {
        nx.removeRelatedCards(item);
    }

    public final ListItem createItem(Object data) {
        return createItem(data, false);
    }

    /**
     * Returns the card for one data object, or null when the type is not handled or the card is
     * suppressed. The first matching instanceof branch wins, so a class that passes more than one
     * check gets the earlier card type. childrenRendered is true only for children of a
     * video_slides group.
     */
    public final ListItem createItem(Object data, boolean childrenRendered) {
        if (data instanceof ImageArticle) {
            return new ImageArticleItem(
                    feedContext, (ImageArticle) data, itemFactory, emptyCallback, resolver);
        } else if (data instanceof MediaEntry) {
            MediaEntry media = (MediaEntry) data;
            // With media turned off, only entries that have a thumbnail are dropped; others still
            // get a card.
            if (!available && media.hasThumbnail()) {
                return null;
            }
            return new ShowFragmentPresenter(feedContext, media, itemFactory, emptyCallback);
        } else if (data instanceof VideoArticle) {
            VideoArticle videoArticle = (VideoArticle) data;
            FeedPage page = FeedPage.CATEGORY_PAGE;
            // As a carousel child, the video card gets no navigator and true as its last flag;
            // standalone, it gets the navigator and false.
            if (childrenRendered) {
                return new NewsVideoItem(feedContext, videoArticle, itemFactory, trackingHelper,
                        null, emptyCallback, page, true);
            } else {
                return new NewsVideoItem(feedContext, videoArticle, itemFactory, trackingHelper,
                        navigator, emptyCallback, page, false);
            }
        } else if (data instanceof TopNewsArticle) {
            TopNewsArticle topNewsArticle = (TopNewsArticle) data;
            return new WorkerScheduler(
                    feedContext, topNewsArticle, itemFactory, emptyCallback, resolver);
        } else if (data instanceof PublisherEntry) {
            PublisherInfo publisher = ((PublisherEntry) data).publisher;
            return new PublisherFollowItem(publisher, feedContext,
                    PublisherFollowItem.ViewLocation.PUBLISHERS_CAROUSEL_FEED);
        } else if (data instanceof ClipPost) {
            // The sync state is refreshed before isEnabled is read each time a clip post is
            // mapped; when it is disabled, no card is made and callers skip the post.
            feedContext.syncTasks.refresh();
            if (!feedContext.syncTasks.isEnabled()) {
                return null;
            }
            ClipPost clipItem = (ClipPost) data;
            // Carousel children get the small clip card and standalone posts get the big one.
            ClipPostItem.CardType postSize =
                    childrenRendered ? ClipPostItem.CardType.NEWS_FEED_CLIP_POST_SMALL_CARD
                            : ClipPostItem.CardType.NEWS_FEED_CLIP_POST_BIG_CARD;
            return new ClipPostItem(postSize, feedContext, clipItem, navigator, emptyCallback);
        } else if (data instanceof NewsFeedItem) {
            NewsFeedItem feedItem = (NewsFeedItem) data;
            return new FeedbackItem(FeedbackItem.FLAG_FIRST, feedContext, feedItem, itemFactory,
                    emptyCallback, resolver);
        } else if (data instanceof ArticleGroup) {
            ArticleGroup group = (ArticleGroup) data;
            ListItem sectionItem = null;
            // equals is called on type here, so a double_videos group needs a non-null type; with
            // more than two articles it yields no card.
            if (group.type.equals("double_videos")) {
                if (group.articles.size() > 2) {
                    return null;
                }
                FeedPage page = FeedPage.CATEGORY_PAGE;
                return new DoubleVideoItem(feedContext, group, itemFactory, trackingHelper,
                        emptyCallback, page);
            } else if ("video_slides".equals(group.type)) {
                // Children are created with childrenRendered true, and the section is built only
                // if at least one child card exists; batchSize is computed from all the group's
                // articles, including ones that produced no card.
                List<NewsFeedItem> items = group.articles;
                List<ListItem> batchItems = new ArrayList<>(items.size());
                for (Object item : items) {
                    ListItem listItem = createItem(item, true);
                    if (listItem != null) {
                        batchItems.add(listItem);
                    }
                }
                int batchSize = sizeCalculator.getBatchSize(group.articles);

                if (!batchItems.isEmpty()) {
                    CarouselSection carousel = createBatch(batchItems);
                    sectionItem = new VideoSlidesSection(feedContext, group, carousel, batchSize);
                }
                return sectionItem;
            } else if (group.articles.size() > 1) {
                List<ListItem> batchItems = createItemsFrom(group.articles);
                int batchSize = sizeCalculator.getBatchSize(group.articles);

                if (!batchItems.isEmpty()) {
                    // A switch on a String throws NullPointerException for a null type.
                    // top_news_group and publishers build their carousel with createBatch; all
                    // other types use the executor-built createFeedBatch.
                    switch (group.type) {
                        case "top_news_group": {
                            CarouselSection carousel = createBatch(batchItems);
                            sectionItem = new TopNewsGroupSection(feedContext, group, group.headline, carousel,
                                    null, batchSize);
                            break;
                        }
                        case "publishers": {
                            CarouselSection carousel = createBatch(batchItems);
                            sectionItem = new PublishersSection(feedContext, group, group.headline, carousel,
                                    null, batchSize);
                            break;
                        }
                        case "local_news": {
                            CarouselSection carousel = createFeedBatch(batchItems);
                            sectionItem = new LocalNewsSection(feedContext, group, carousel, batchSize);
                            break;
                        }
                        case "hot_topic": {
                            CarouselSection carousel = createFeedBatch(batchItems);
                            sectionItem = new HotTopicSection(feedContext, group, carousel, batchSize);
                            break;
                        }
                        default: {
                            CarouselSection carousel = createFeedBatch(batchItems);
                            sectionItem = new ArticleGroupSection(feedContext, group, carousel, batchSize);
                            break;
                        }
                    }
                }
            }
            return sectionItem;
        } else if (data instanceof NewsFeedSection) {
            // Unlike groups, a section always yields a header card, even when none of its entries
            // maps to a card.
            NewsFeedSection section = (NewsFeedSection) data;
            List<ListItem> items = createItemsFrom(section.items);
            SectionItemsAdapter adapter =
                    new SectionItemsAdapter(items, dataFormatter);
            return new SectionHeaderItem(section.title, adapter);
        }
        return null;
    }

    /**
     * Maps each entry with childrenRendered false, drops nulls and keeps the order; for example,
     * [article, unknown object, video] gives two cards.
     */
    public final List<ListItem> createItemsFrom(List<?> data) {
        List<ListItem> itemList = new ArrayList<>(data.size());
        for (Object item : data) {
            ListItem listItem = createItem(item);
            if (listItem != null) {
                itemList.add(listItem);
            }
        }
        return itemList;
    }

    /**
     * Builds the related-to carousel for a feedback card. It returns null when the card has fewer
     * than two sub-items or none of them becomes a card. The title is the newsfeed_related_to
     * string formatted with the item key. The card's getKey() is passed along; removeRelatedCards
     * matches UrlDataTask.url against that same key.
     */
    public final UrlDataTask createRelatedHeader(FeedbackItem feedbackItem) {
        NewsFeedItem newsFeedData = feedbackItem.item;
        List<Article> items = newsFeedData.getItems();
        if (items != null && items.size() > 1) {
            List<ListItem> cards = createCards(items);
            if (cards.isEmpty()) {
                return null;
            }

            String title = String.format(
                    AppServices.appContext.getResources().getString(R.string.newsfeed_related_to),
                    newsFeedData.key);
            int cardsSize = sizeCalculator.getBatchSize(items);

            return new UrlDataTask(
                    feedContext, title,
                    sizeCalculator.createCarousel(cards, relatedCache),
                    cardsSize, feedbackItem.getKey());
        }

        return null;
    }

    /**
     * Keeps only sub-items that are NewsFeedItem but neither ImageArticle nor MediaEntry, wrapping
     * each one as a FLAG_SECOND feedback card; the result may be empty.
     */
    public final List<ListItem> createCards(List<Article> items) {
        List<ListItem> cards = new ArrayList<>(items.size());
        for (Article item : items) {
            if (!(item instanceof ImageArticle) && !(item instanceof MediaEntry)
                    && item instanceof NewsFeedItem) {
                cards.add(new FeedbackItem(FeedbackItem.FLAG_SECOND, feedContext,
                        (NewsFeedItem) item, itemFactory, emptyCallback, resolver));
            }
        }
        return cards;
    }

    /**
     * Clearing both listeners stops feedContext from delivering pending sections or headers to
     * this controller until a flush registers them again.
     */
    @Override
    public void onDetach() {
        active = false;
        feedContext.likeManager.sectionListener = null;
        feedContext.sessionState.listener = null;
    }

    /**
     * Example: with the anchor at 5, removing index 3 or index 5 moves it to 4, while removing
     * index 7 leaves it at 5.
     */
    public final void removeItemAt(int position) {
        items.remove(position);
        if (position <= anchorIndex) {
            --anchorIndex;
        }
        changeNotifier.dispatchRemoved(position, 1);
    }

    /**
     * Walks from the end down to startPos, so each removal leaves the indices still to visit
     * unchanged. It removes each listed card that equals one in newItems, so those cards are
     * inserted again by addItemsAt rather than duplicated.
     */
    public final void removeItemsIn(int startPos, List<ListItem> newItems) {
        for (int i = items.size() - 1; i >= startPos; --i) {
            if (newItems.contains(items.get(i))) {
                removeItemAt(i);
            }
        }
    }

    /**
     * Drops everything from startPos on except section headers, placeholders and embedded feed
     * items, also walking backward to keep the indices still to visit valid.
     */
    public final void removeItemsFrom(int startPos) {
        for (int i = size() - 1; i >= startPos; --i) {
            ListItem item = items.get(i);
            if (!(item instanceof SectionHeaderItem || item instanceof FeedPlaceholderItem
                    || item instanceof EmbeddedFeedItem)) {
                removeItemAt(i);
            }
        }
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public List<ListItem> getItems() {
        // Changes to the returned list do not affect the feed.
        return new ArrayList<>(items);
    }

    @Override
    public void addListener(ObservableFeedItemList.ItemListener listener) {
        changeNotifier.listeners.add(listener);
    }

    @Override
    public void removeListener(ObservableFeedItemList.ItemListener listener) {
        changeNotifier.listeners.remove(listener);
    }

    @Override
    public boolean containsItem(ListItem listItem) {
        return trackedItems.contains(listItem);
    }

    @Override
    public boolean addItems(List data) {
        // Position size() appends the page after every existing card.
        return addItemsAt(data, size());
    }

    @Override
    public boolean addItemsToEnd(List data) {
        // Position 0 puts the page at the top, before every existing card.
        return addItemsAt(data, 0);
    }

    /**
     * Returns false when nothing is left to insert. With a reset pending, the given position is
     * ignored: PrefixMatcher strips the leading cards that already match and returns where the
     * mismatch begins, and everything after that point, apart from headers, placeholders and
     * embedded items, is removed along with any re-sent card before the rest is inserted there.
     */
    public final boolean addItemsAt(List<Object> data, int position) {
        List<ListItem> newItems = createItemsFrom(data);

        if (resetPending) {
            resetPending = false;
            // Example: with feed [A, B, C] and page [A, B, D], A and B are cleared from the page
            // and 2 is returned, so C is removed and D goes in at 2, unless C's adapter is stale
            // or lies before the window.
            position = prefixMatcher.matchPrefix(newItems);
            removeItemsFrom(position);
            removeItemsIn(position, newItems);
        } else {
            // removeAll relies on ListItem.equals, so a card equal to a listed or hidden one is
            // dropped even when it is a new object.
            newItems.removeAll(hiddenItems);
            newItems.removeAll(items);
        }

        if (newItems.isEmpty()) {
            return false;
        }

        // A position past the end, which can occur after the removals of a reset, falls back to
        // appending; position is corrected first so the anchor shift and the insert event use the
        // real index.
        if (position > size()) {
            position = size();
            items.addAll(newItems);
        } else {
            items.addAll(position, newItems);
        }

        if (position <= anchorIndex) {
            anchorIndex += newItems.size();
        }
        changeNotifier.dispatchInserted(position, newItems);

        return true;
    }

    @Override
    public List getChildren(ListItem listItem) {
        // The unchecked cast requires a FeedbackItem; the result is null when the item has no
        // sub-items, and otherwise it holds the cards from createCards.
        NewsFeedItem newsFeedData = ((FeedbackItem) listItem).item;
        List<Article> newsFeedItems = newsFeedData.getItems();
        return newsFeedItems == null ? null : createCards(newsFeedItems);
    }

    /**
     * Keeps a placeholder at index 0: does nothing if index 0 already holds one, otherwise removes
     * the first one found lower down and inserts a new one at the top.
     */
    public final void showPlaceholder() {
        FeedPlaceholderItem placeholder =
                new FeedPlaceholderItem(feedContext, feedConfig);

        int pos = 0;
        for (ListItem item : items) {
            if (item instanceof FeedPlaceholderItem) {
                if (pos == 0) {
                    return;  // There is placeholder at top and it's enough
                }
                removeItemAt(pos);

                // The break is required, because advancing the for-each iterator after removing
                // from the list would throw ConcurrentModificationException.
                break;
            }
            ++pos;
        }

        insertItems(0, Collections.<ListItem>singletonList(placeholder));
    }

    /**
     * The controller is marked active even when the method returns early for a feed that is
     * neither enabled, a city tab nor the video tab. true only defers work to onPageChanged; false
     * flushes the pending section and topic at once, shows the city placeholder and refreshes the
     * video feed without forcing.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        active = true;
        if (!enabled && !isAutoLoad() && !isVideoFeed()) {
            return;
        }
        if (visible) {
            deferredUpdate = true;
        } else {
            deferredUpdate = false;
            flushPendingSection();
            flushPendingTopic();

            if (isAutoLoad()) {
                showPlaceholder();
            }

            if (isVideoFeed()) {
                refreshFeed(false);
            }
        }
    }

    public void onResume() {
        // A section that arrived meanwhile is taken from likeManager and cleared there, so it is
        // inserted only once.
        if (enabled && !deferredUpdate && active) {
            LatestValueTracker likeManager = feedContext.likeManager;
            NewsFeedItem section = likeManager.currentResult;
            likeManager.currentResult = null;
            if (section != null) {
                insertSection(section);
            }
        }
    }

    /**
     * Unlike onPageChanged, this does not flush pending sections or topics; it clears the
     * deferral, shows the city placeholder and force-refreshes the video feed.
     */
    @Override
    public void onActiveChanged(boolean visible) {
        if (active && visible) {
            deferredUpdate = false;
            if (isAutoLoad()) {
                showPlaceholder();
            }
            if (isVideoFeed()) {
                refreshFeed(true);
            }
        }
    }

    @Override
    public void onPageChanged(boolean visible) {
        // The deferral is cleared before the work runs, so a second visible page change does
        // nothing until onVisibilityChanged(true) sets it again.
        if (active && deferredUpdate && visible) {
            deferredUpdate = false;
            flushPendingSection();
            flushPendingTopic();

            if (isAutoLoad()) {
                showPlaceholder();
            }

            if (isVideoFeed()) {
                refreshFeed(true);
            }
        }
    }

    @Override
    public void requestReset() {
        resetPending = true;
    }

    /**
     * A section is inserted only if it maps to a FeedbackItem with at least one sub-item and
     * createRelatedHeader returns a carousel. It goes into handledCards only after these checks
     * pass, so a rejected section can be tried again later.
     */
    public final void insertSection(NewsFeedItem section) {
        if (handledCards.contains(section)) {
            return;
        }
        ListItem item = createItem(section, false);
        if (item instanceof FeedbackItem) {
            List<Article> cards = section.getItems();
            if (cards != null && !cards.isEmpty()) {
                UrlDataTask related = createRelatedHeader((FeedbackItem) item);
                if (related == null) {
                    return;
                }
                handledCards.add(section);
                // The card and its carousel are inserted together at the top, with the card first.
                List<?> cardsList = Arrays.asList(item, related);
                items.addAll(0, (List<ListItem>) cardsList);
                int position = 0;
                // Position 0 shifts any set anchor: an anchor of 3 becomes 5, while an unset -1
                // stays.
                if (position <= anchorIndex) {
                    anchorIndex += cardsList.size();
                }
                // Tracking the card lets removeRelatedCards find and drop its carousel later.
                trackedItems.add(item);
                changeNotifier.dispatchInserted(position, (List<ListItem>) cardsList);
            }
        }
    }

    /**
     * The first call builds the loading item around a PublishersBar presenter and always forces a
     * refresh; later calls refresh only when force is true. If the presenter already reports
     * LOADED, the item is put on top now instead of waiting for a state change.
     */
    public final void refreshFeed(boolean force) {
        if (loadingItem == null) {
            AbstractItemListPresenter presenter = new PublishersBar(feedContext);
            // The listener holds the controller through a WeakReference, so this registration does
            // not keep the controller reachable.
            presenter.listeners.add(new WeakFeedListener(this));

            loadingItem = new EmbeddedFeedItem(presenter, feedContext, dataFormatter);
            force = true;
        }

        if (force) {
            TabsPresenter newsTabPresenter = loadingItem.presenter.getController();
            if (newsTabPresenter != null) {
                newsTabPresenter.refresh(null);
            }
        }

        if (loadingItem.presenter.getLoadState() == NewsFeedView.LoadState.LOADED) {
            showLoader();
        }
    }

    public final void showLoader() {
        // The membership check keeps repeated LOADED notifications from inserting the loading item
        // twice.
        if (items.contains(loadingItem)) {
            return;
        }
        insertItems(0, Collections.<ListItem>singletonList(loadingItem));
    }

    public final void insertItems(int position, List<ListItem> items) {
        // The parameter shadows the field, hence this.items; the anchor shift and the event use
        // the same position.
        this.items.addAll(position, items);

        if (position <= anchorIndex) {
            anchorIndex += items.size();
        }
        changeNotifier.dispatchInserted(position, items);
    }

    @Override
    public void removeItem(ListItem item) {
        // Items not in the list are ignored, and only the first occurrence is removed.
        int itemIndex = items.indexOf(item);
        if (itemIndex < 0) {
            return;
        }

        removeItemAt(itemIndex);
    }

    /**
     * Acts only on feedback cards in trackedItems: it removes the first UrlDataTask whose url
     * equals the card's key. The card itself stays in trackedItems.
     */
    public final void removeRelatedCards(ListItem source) {
        UrlDataTask relatedCards = null;

        if (source instanceof FeedbackItem && containsItem(source)) {
            String relatedKey = ((FeedbackItem) source).getKey();
            for (ListItem item : items) {
                if (item instanceof UrlDataTask &&
                        ((UrlDataTask) item).url.equals(relatedKey)) {
                    relatedCards = (UrlDataTask) item;
                    break;
                }
            }
        }
        if (relatedCards != null) {
            int itemIndex = items.indexOf(relatedCards);
            if (itemIndex < 0) {
                return;
            }

            removeItemAt(itemIndex);
        }
    }

    /**
     * Both checks return false when no tab config was given.
     */
    public final boolean isAutoLoad() {
        return feedConfig != null && feedConfig.isCity();
    }

    public final boolean isVideoFeed() {
        return feedConfig != null && feedConfig.tabName.equals("video");
    }

    /**
     * Puts the related carousel directly after the source card; nothing happens if the card is not
     * listed or createRelatedHeader returns null.
     */
    @Override
    public void insertRelatedHeader(ListItem sourceItem) {
        FeedbackItem feedbackItem = (FeedbackItem) sourceItem;
        if (!(feedbackItem instanceof FeedbackItem)) {
            return;
        }
        int sourceIndex = items.indexOf(sourceItem);
        if (sourceIndex < 0) {
            return;
        }
        int indexToAdd = sourceIndex + 1;

        UrlDataTask headerFeed = createRelatedHeader(feedbackItem);
        if (headerFeed == null) {
            return;
        }
        int position = indexToAdd;
        // Example: with the source at 4, the carousel goes to 5; an anchor of 5 or more moves up
        // by one, while an anchor of 4 stays.
        if (position <= anchorIndex) {
            ++anchorIndex;
        }

        items.add(indexToAdd, headerFeed);
        trackedItems.add(sourceItem);
        changeNotifier.dispatchInserted(indexToAdd,
                Collections.singletonList(headerFeed));
    }

    /**
     * Clip cards are recognised by getSize() equal to ClipPostItem.CARD_SIZE, and the new card
     * lands before a non-clip card whose predecessor is also non-clip. Example: with clip cards at
     * 3 and 4, position 3 moves to 5, then to 6 because 5 follows a clip card. Negative positions
     * do nothing.
     */
    public void insertItem(int position, ClipPost post) {
        if (position < 0) {
            return;
        }
        // Skip positions holding a clip post or directly following one.
        while (position < items.size()) {
            ListItem item = items.get(position);
            if (item.getSize() == ClipPostItem.CARD_SIZE) {
                position++;
            } else if (position > 0) {
                item = items.get(position - 1);
                if (item.getSize() == ClipPostItem.CARD_SIZE) {
                    position++;
                } else break;
            } else break;
        }
        // Because of this return, a clip post is never appended as the last card.
        if (position >= items.size()) return;

        // The post may already be in the feed.
        for (ListItem item : items) {
            if (item instanceof ClipPostItem) {
                if (post.post.id.equals(
                        ((ClipPostItem) item).item.id)) {
                    return;
                }
            }
        }

        // createItem may return null when clip posts are turned off; nothing is inserted then.
        ListItem clipItem = createItem(post, false);
        if (clipItem == null) {
            return;
        }
        insertItems(position, Collections.singletonList(clipItem));
    }

    /**
     * Replaces the first section header in the list with a new one at the top; a null section does
     * nothing. The removal goes through iter.remove and breaks at once, so the anchor shift and
     * the removal event are done here directly instead of through removeItemAt.
     */
    public final void updateHeader(NewsFeedSection section) {
        if (section == null) {
            return;
        }
        ListItem header = createItem(section, false);

        if (!(header instanceof SectionHeaderItem)) {
            return;
        }

        int i = 0;
        Iterator<ListItem> iter = items.iterator();
        while (iter.hasNext()) {
            ListItem item = iter.next();
            if (item instanceof SectionHeaderItem) {
                iter.remove();
                if (i <= anchorIndex) {
                    --anchorIndex;
                }
                changeNotifier.dispatchRemoved(i, 1);

                break;
            }
            ++i;
        }

        insertItems(0, Collections.singletonList(header));
    }

    /**
     * Inserts a section waiting in likeManager, clearing it there first; if none is waiting,
     * registers this controller as the section listener. Does nothing unless enabled.
     */
    public final void flushPendingSection() {
        if (!enabled) {
            return;
        }
        LatestValueTracker likeManager = feedContext.likeManager;
        NewsFeedItem pendingNewsfeed = likeManager.currentResult;
        likeManager.currentResult = null;
        if (pendingNewsfeed != null) {
            insertSection(pendingNewsfeed);
        } else {
            likeManager.sectionListener = this;
        }
    }

    /**
     * Same pattern for the topic header held by sessionState: it is applied now, or a listener is
     * left that applies it through updateHeader once it completes.
     */
    public final void flushPendingTopic() {
        if (!enabled) {
            return;
        }
        PendingSectionHolder sessionState = feedContext.sessionState;
        NewsFeedSection section = sessionState.pendingSection;
        sessionState.pendingSection = null;

        if (section != null) {
            updateHeader(section);
        } else {
            sessionState.listener = new PendingSectionHolder.Listener() {
                @Override
                public void onStateComplete(NewsFeedSection newsFeedSection) {
                    updateHeader(newsFeedSection);
                }
            };
        }
    }

    /**
     * Both batch builders wrap the cards in an AdListWrapper and register the carousel's
     * controller with relatedCache as a permanent listener. createBatch builds the CarouselSection
     * directly with dataFormatter, while createFeedBatch has the executor build it.
     */
    public final CarouselSection createBatch(List<ListItem> items) {
        ViewHolderFactory adapter = source;
        AdListWrapper adList =
                new AdListWrapper(items, null, adapter);
        CarouselSection batch = new CarouselSection(adList, null, dataFormatter);
        relatedCache.addPermanentListener(batch.getController());
        return batch;
    }

    public final CarouselSection createFeedBatch(List<ListItem> items) {
        ViewHolderFactory adapter = source;
        AdListWrapper adList =
                new AdListWrapper(items, null, adapter);
        // executor must also implement CarouselSectionFactory, or this cast throws
        // ClassCastException.
        CarouselSection batch = ((CarouselSectionFactory) executor)
                .createSection(adList, false, null);
        relatedCache.addPermanentListener(batch.getController());
        return batch;
    }

    /**
     * Removes media cards with thumbnails in one forward pass through the iterator, recording
     * their original indices, then reports them from last to first so each index still refers to
     * the old list: removals at 2 and 5 send 5 and then 2. The anchor drops once per removal at or
     * before it, so an anchor of 6 ends at 4.
     */
    public final void removeUnavailableItems() {
        List<Integer> indexes = new ArrayList<>(items.size());
        int itemIndex = 0;
        Iterator<ListItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            ListItem item = iterator.next();
            if (item instanceof ShowFragmentPresenter) {
                MediaEntry media = ((ShowFragmentPresenter) item).model;
                if (media.hasThumbnail()) {
                    iterator.remove();
                    indexes.add(itemIndex);
                }
            }
            ++itemIndex;
        }

        if (indexes.isEmpty()) {
            return;
        }

        ListIterator<Integer> listIterator = indexes.listIterator(indexes.size());
        while (listIterator.hasPrevious()) {
            int removedIndex = listIterator.previous();
            if (removedIndex <= anchorIndex) {
                --anchorIndex;
            }
            changeNotifier.dispatchRemoved(removedIndex, 1);
        }
    }

    /**
     * Relays load-state changes of the loading presenter and does nothing once the controller has
     * been collected. It branches on the ordinal: 1 shows the loading item, 2 removes it if it is
     * listed, and any other state is ignored.
     */
    public static class WeakFeedListener implements NewsFeedView.LoadStateListener {

        public final WeakReference<NewsFeedController> controller;

        public WeakFeedListener(NewsFeedController controller) {
            this.controller = new WeakReference<>(controller);
        }

        @Override
        public void onLoadStateChanged(NewsFeedView.LoadState state) {
            NewsFeedController nx = controller.get();
            if (nx == null) {
                return;
            }
            int ordinal = state.ordinal();
            if (ordinal == 1) {
                onLoaderReady(nx);
            } else if (ordinal == 2) {
                if (nx.loadingItem != null && nx.items.contains(nx.loadingItem)) {
                    nx.removeItem(nx.loadingItem);
                }
            }
        }
    }

    public class PrefixMatcher {

        public PrefixMatcher() { }

        /**
         * Counts how many leading cards of the page match the feed, skipping UrlDataTask carousels
         * in the feed, and clears the matched cards from the argument list in place. The return
         * value is the feed index where the unmatched part begins, counting skipped carousels.
         * Example: with feed [A, R, B, C], where R is a carousel, and page [A, B, D], the page
         * becomes [D] and 3 is returned.
         */
        public int matchPrefix(List<ListItem> items) {
            if (NewsFeedController.this.items.isEmpty()) {
                // No items in the feed, so nothing to match.
                return 0;
            }

            int index = 0;
            int offset = 0;
            // Related-card wrappers already in the feed are skipped while matching.
            while (index < items.size() && (index + offset) < NewsFeedController.this.items.size()) {
                ListItem feedItem = NewsFeedController.this.items.get(index + offset);

                if (feedItem instanceof UrlDataTask) {
                    ++offset;
                    continue;
                }

                if (!feedItem.equals(items.get(index))) {
                    break;
                }
                ++index;
            }

            boolean reset = false;

            // When matching ran to the end of the feed, no card is checked and the match stands. A
            // reset keeps offset, so the return value is then only the number of carousels
            // skipped.
            if (index + offset < NewsFeedController.this.items.size()) {
                ListItem item = NewsFeedController.this.items.get(index + offset);

                reset = item.childAdapter.isStale() ||
                        item.childAdapter.getVisibility() == ItemVisibilityTracker.Visibility.BEFORE_WINDOW;
            }

            if (reset) {
                index = 0;
            }
            if (index > 0) {
                items.subList(0, index).clear();
            }

            return index + offset;
        }
    }

    /**
     * Parent listener of the cards this feed holds; a card reaches its feed through it.
     */
    public static class FeedParentListener implements ListItem.ParentListener {
        public final NewsFeedController feed;

        public FeedParentListener(NewsFeedController feed) {
            this.feed = feed;
        }
    }
}
