/*
 * Shows a full-screen paged feed of posts under a fading action bar, fed by one DataSource that
 * the constructor picks: a channel, a tag, a host page's feed model, a copied model or a given
 * list. Each source pages through ClipApi from a type 3 entry and sends results through
 * wrapCallback, which appends a type 7 footer when the results don't end with a type 3 entry;
 * refresh puts a type 6 head in front. onItemClick turns holder events into scrolling, action bar
 * animation and a one-time recommendation request. onShow and onHide lock and release portrait
 * orientation and toggle a landscape listener, while onCreate and onDestroy pair the follow-event
 * registration.
 */
package unnamed;

import android.accounts.Account;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.OperaThemeManager;
import com.opera.android.news.social.event.UserFollowEvent;
import com.opera.android.news.social.widget.SocialLinearLayoutManager;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CinemaPostsFragment extends CinemaFeedFragment {

    /**
     * Chooses the post holder factory (NEWS_HOMEPAGE) and the title that TagDataSource sends
     * (PUSH, NEWS_BAR). NEWS_DETAIL and SLIDE get no special handling in this class.
     */
    public enum PageType {
        NEWS_HOMEPAGE,
        NEWS_DETAIL,
        SLIDE,
        PUSH,
        NEWS_BAR
    }

    /**
     * When above 0, this adapter position is smooth-scrolled to 300 ms after the view is created,
     * then reset to 0 so the scroll runs once.
     */
    public int scrollTargetPosition;

    /**
     * Set once by the constructor; getAdapter, getFeedModel and the landscape listener all read
     * this same object.
     */
    public DataSource dataSource;

    /**
     * Set only by the HomeFeedBase constructor. While it is null, follow events and the
     * effective-play recommendation request are skipped.
     */
    public HomeFeedBase hostPage;

    /**
     * Created in onViewCreated on the action bar view, and driven by the active, inactive,
     * immersive and non-immersive events.
     */
    public ControlAnimator actionBarAnimator;

    /**
     * Created on the first onShow and reused after that; it is enabled on show and disabled on
     * hide.
     */
    public OrientationEventListener orientationListener;

    /**
     * Used only when titleText is empty.
     */
    public int titleResId;

    public PageType pageType;

    public TextView titleView;
    /**
     * Set on the first effective_play event, so the recommendation request is attempted at most
     * once per fragment.
     */
    public boolean effectivePlayReported;
    public String titleText;
    public FollowEventListener followEventReceiver;
    /**
     * When not empty, replaces the generated NEWS_BAR_ title that TagDataSource sends.
     */
    public String customTitle;
    /**
     * The field initializer runs before any constructor body, so the data sources can call it.
     */
    public final ClipApi api = AppServices.getSocialManager().getClipService().api;

    public CinemaPostsFragment(String category, PageType pageType, String titleText) {
        dataSource = new ChannelDataSource(category);
        scrollTargetPosition = 0;
        this.pageType = pageType;
        this.titleText = titleText;
    }

    public CinemaPostsFragment(String tag, PageType pageType, int titleResId) {
        dataSource = new TagDataSource(tag);
        scrollTargetPosition = 0;
        this.pageType = pageType;
        this.titleResId = titleResId;
    }

    public CinemaPostsFragment(HomeFeedBase hostPage, PageType pageType, int titleResId) {
        this.hostPage = hostPage;
        // Wraps the host page's feedController in a new ItemModel, so the feed starts as head,
        // that model, then a paging entry.
        dataSource = new DefaultDataSource(new ItemModel(hostPage.feedController));
        scrollTargetPosition = 0;
        this.pageType = pageType;
        this.titleResId = titleResId;
    }

    public CinemaPostsFragment(ItemModel model, PageType pageType, int titleResId) {
        dataSource = new DefaultDataSource(new ItemModel(model));
        scrollTargetPosition = 0;
        this.pageType = pageType;
        this.titleResId = titleResId;
    }

    public CinemaPostsFragment(ItemModel model, List<FlaggedValue<?>> items, int position,
                               PageType pageType, int titleResId) {
        // ListDataSource copies the list and puts a head entry in front, so list index i shows at
        // adapter position i + 1.
        dataSource = new ListDataSource(new ItemModel(model), items);
        // Start at the item after the opened one, if there is any
        scrollTargetPosition = position + 1;
        // E.g. with 5 items, position 2 gives 3, while position 5 gives 6, which exceeds 5 and
        // falls back to 0, meaning onViewCreated does not scroll.
        if (scrollTargetPosition > items.size()) {
            scrollTargetPosition = 0;
        }
        this.pageType = pageType;
        this.titleResId = titleResId;
    }

    /**
     * Pages posts for a single model. It starts with head, model and paging entry, and refresh
     * rebuilds that same local list without a request.
     */
    public class DefaultDataSource extends DataSource {
        public final ItemModel model;

        public DefaultDataSource(ItemModel model) {
            this.model = model;
            addAll(buildItems());
        }

        /**
         * Builds a head placeholder (type 6), the model, and a type 3 entry, which is the only
         * item type load will page from.
         */
        public final List<FlaggedValue<?>> buildItems() {
            List<FlaggedValue<?>> items = new ArrayList<>();
            // Each build makes fresh random UUID strings for the head and paging entries, so
            // rebuilt entries never repeat earlier ones.
            items.add(new FlaggedValue(6, UUID.randomUUID().toString(), null));
            items.add(model);
            items.add(new FlaggedValue(3, UUID.randomUUID().toString(), null));
            return items;
        }

        @Override
        public void load(FlaggedValue<PagedResult> startItem, ActionItemList.ResultCallback
                callback) {
            // Only a type 3 entry carries a PagedResult cursor. Any other start item is ignored
            // and the callback is not called.
            if (startItem.getType() != 3) {
                return;
            }
            PagedResult parent = startItem.value;
            // The entry's PagedResult is the cursor, together with model.name and the model's
            // category.
            api.loadPosts(model.name, parent, false, model.value.category,
                    wrapCallback(callback));
        }

        @Override
        public void refresh(ActionItemList.ResultCallback callback) {
            // No request is made: the rebuilt list goes straight to the callback, and a null
            // callback makes refresh do nothing.
            if(callback != null){
                callback.onItems(buildItems());
            }
        }
    }

    /**
     * Pages posts for a tag and sends resolveTitle() with each request. It starts empty until
     * refresh or load fills it.
     */
    public class TagDataSource extends DataSource {
        public final String tag;

        public TagDataSource(String tag) {
            this.tag = tag;
        }

        @Override
        public void load(FlaggedValue<PagedResult> startItem, ActionItemList.ResultCallback
                callback) {
            if (startItem.getType() != 3) {
                return;
            }
            PagedResult parent = startItem.value;
            api.loadPosts(tag, parent, false, resolveTitle(), wrapCallback(callback));
        }

        @Override
        public void refresh(ActionItemList.ResultCallback callback) {
            // Refresh passes a null cursor and true, where load passes the entry's cursor and
            // false.
            api.loadPosts(tag, null, true, resolveTitle(), wrapCallback(
                    new ActionItemList.ResultCallback() {
                        @Override
                        public void onResult(int code, String result) {
                            if (callback != null) {
                                callback.onResult(code, result);
                            }
                        }

                        @Override
                        public void onItems(List<FlaggedValue<?>> items) {
                            // wrapCallback has already appended any footer, so the final list is
                            // head, posts, then either a type 3 entry or a type 7 footer.
                            items.add(0, new FlaggedValue(6, UUID.randomUUID().toString(), null));
                            if (callback != null) {
                                callback.onItems(items);
                            }
                        }
                    }));
        }

        /**
         * Maps the page type to the title argument. PUSH gives PUSH_ plus the tag, NEWS_BAR gives
         * customTitle or else NEWS_BAR_ plus the tag, and every other type gives an empty string.
         * E.g. tag news on a PUSH page gives PUSH_news.
         */
        public final String resolveTitle() {
            if (pageType.equals(PageType.PUSH)) {
                return BuilderUtil.newBuilderStr("PUSH_").append(tag).toString();
            } else if (pageType.equals(PageType.NEWS_BAR)) {
                return TextUtils.isEmpty(customTitle)
                        ? BuilderUtil.newBuilderStr("NEWS_BAR_").append(tag).toString() : customTitle;
            }
            return "";
        }
    }

    /**
     * Pages a channel through loadChannel. Like TagDataSource, it starts empty, and refresh puts a
     * head entry in front of the results.
     */
    public class ChannelDataSource extends DataSource {
        public final String channel;

        public ChannelDataSource(String channel) {
            this.channel = channel;
        }

        @Override
        public void load(FlaggedValue<PagedResult> prevCursor,
                      ActionItemList.ResultCallback callback) {
            if (prevCursor.getType() != 3) {
                return;
            }
            api.loadChannel(channel, prevCursor.value,
                    wrapCallback(callback));
        }

        @Override
        public void refresh(ActionItemList.ResultCallback callback) {
            api.loadChannel(channel, null, wrapCallback(
                    new ActionItemList.ResultCallback() {
                        @Override
                        public void onResult(int code, String result) {
                            if (callback != null) {
                                callback.onResult(code, result);
                            }
                        }

                        @Override
                        public void onItems(List<FlaggedValue<?>> items) {
                            items.add(0, new FlaggedValue(6, UUID.randomUUID().toString(), null));
                            if (callback != null) {
                                callback.onItems(items);
                            }
                        }
                    }));
        }
    }

    /**
     * Adapts a list callback to the feed requester callback through PostsLoader. A type 7 footer
     * is appended when a non-empty result does not end with a type 3 paging entry: [post, post,
     * type 3] passes through unchanged, [post, post] becomes [post, post, type 7], and an empty
     * list is forwarded as is. A null callback drops both results and codes.
     */
    public FeedRequester.ResultCallback<ListResult<?>> wrapCallback(ActionItemList.ResultCallback callback) {
        return new PostsLoader(CinemaPostsFragment.this, new ActionItemList.ResultCallback() {
            @Override
            public void onResult(int code, String result) {
                if (callback != null) {
                    callback.onResult(code, result);
                }
            }

            @Override
            public void onItems(List<FlaggedValue<?>> items) {
                if (items.isEmpty()) {
                    if (callback != null) {
                        callback.onItems(items);
                    }
                    return;
                }

                FlaggedValue<?> lastItem = items.get(items.size() - 1);
                if (lastItem.getType() != 3) {
                    items.add(new FlaggedValue(7, UUID.randomUUID().toString(), null));
                    if (callback != null) {
                        callback.onItems(items);
                    }
                } else {
                    if (callback != null) {
                        callback.onItems(items);
                    }
                }
            }
        });
    }

    /**
     * Starts from a list handed in by the caller and pages related posts for the model. Refresh
     * replaces the content with head, model and fresh related posts.
     */
    public class ListDataSource extends DataSource {
        public final ItemModel model;

        public ListDataSource(ItemModel item, List<FlaggedValue<?>> items) {
            model = item;
            // Copies the caller's list so that inserting the head entry does not change it.
            List<FlaggedValue<?>> result = new ArrayList<>(items);
            result.add(0, new FlaggedValue(6, UUID.randomUUID().toString(), null));
            addAll(result);
        }


        @Override
        public void load(FlaggedValue<PagedResult> prevItem,
                      ActionItemList.ResultCallback callback) {
            // Unlike the other sources, load has no type check: the start item's value is always
            // passed as the related-posts cursor.
            api.loadRelated(model.name, model.value
                            .category, prevItem.value,
                    wrapCallback(callback));
        }

        @Override
        public void refresh(ActionItemList.ResultCallback callback) {
            api.loadRelated(model.name,
                    model.value.category, null,
                    wrapCallback(new ActionItemList.ResultCallback() {
                        @Override
                        public void onResult(int code, String result) {
                            if (callback != null) {
                                callback.onResult(code, result);
                            }
                        }

                        @Override
                        public void onItems(List<FlaggedValue<?>> items) {
                            // Inserting the model first and then the head in front of it gives
                            // head, model, related posts, in that order.
                            items.add(0, model);
                            items.add(0, new FlaggedValue(6, UUID.randomUUID().toString(), null));
                            if (callback != null) {
                                callback.onItems(items);
                            }
                        }
                    }));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Looked up here so that onViewCreated can set the title text.
        titleView = (TextView) root.findViewById(R.id.actionbar_title_text);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps a second onCreate from registering a second receiver; onDestroy
        // unregisters it and clears the field.
        if (followEventReceiver == null) {
            followEventReceiver = new FollowEventListener();
            EventBus.register(followEventReceiver);
        }
    }

        /**
         * Refreshes the author view's follow state when the followed user is the host page's
         * publisher. The cast requires hostPage to also be a DetailPageHost.
         */
        public class FollowEventListener {
            @Subscribe
            public void onUserFollow(UserFollowEvent event) {
                HomeFeedBase host = hostPage;
                if (host == null) return;
                String targetId = host.pageContext.publisher.id;
                if (!event.user.id.equals(targetId)) return;

                DetailPageHost detailHost = (DetailPageHost) hostPage;
                if (detailHost.getAuthorView() == null) return;
                detailHost.getAuthorView().updateFollowState();
            }
        }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        actionBarAnimator = new ControlAnimator(root.findViewById(R.id.actionbar), ControlAnimator.AnimationStyle.Alpha);
        // titleText wins when not empty; otherwise the string in titleResId is loaded.
        titleView.setText(TextUtils.isEmpty(titleText)
                ? getContext().getString(titleResId) : titleText);
        // Always returns false, so it never intercepts and scrolling and clicks proceed. It only
        // pauses the active PostViewHolder on press and schedules its resume 2000 ms after release
        // or cancel.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                // ignored
            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                if (CinemaPostsFragment.this.recyclerView == null)
                    return false;

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (CinemaPostsFragment.this.recyclerView.getActiveHolder() == null)
                        return false;
                    if (CinemaPostsFragment.this.recyclerView.getActiveHolder() instanceof PostViewHolder) {
                        PostViewHolder viewHolder = (PostViewHolder) CinemaPostsFragment.this.recyclerView.getActiveHolder();
                        viewHolder.stopTimers();
                        // Runs the pause at once rather than posting it, so it happens during the
                        // touch-down itself.
                        viewHolder.pauseRunnable.run();
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                        || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (CinemaPostsFragment.this.recyclerView.getActiveHolder() == null)
                        return false;
                    if (CinemaPostsFragment.this.recyclerView.getActiveHolder() instanceof PostViewHolder) {
                        PostViewHolder viewHolder = (PostViewHolder) CinemaPostsFragment.this.recyclerView.getActiveHolder();
                        viewHolder.stopTimers();
                        viewHolder.itemView.postDelayed(viewHolder.resumeRunnable, 2000L);
                    }
                }
                return false;
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                // ignored
            }
        });

        // Runs 300 ms after view creation, and the isViewActive check covers a view torn down in
        // that time. The pending scroll happens once, and tracking is enabled whether or not a
        // scroll ran.
        getView().postDelayed(() -> {
            if (!isViewActive()) {
                return;
            }
            if (scrollTargetPosition > 0) {
                recyclerView.smoothScrollToPosition(scrollTargetPosition);
                scrollTargetPosition = 0;
            }
            recyclerView.setTrackingEnabled(true);
        }, 300);

        // The back arrow closes the fragment through handleBack.
        root.findViewById(R.id.actionbar_arrow_container)
                .setOnClickListener(BaseClickListener.wrap(view -> handleBack(false)));
    }

    /**
     * Types 6 and 7 match the head and footer entries that the data sources add. Type 12289 items
     * use the news factory only on NEWS_HOMEPAGE pages.
     */
    @Override
    public void registerItemTypes(TypedItemAdapter<FlaggedValue<?>> fl) {
        super.registerItemTypes(fl);
        fl.register(2, TextViewHolder.secondaryFactory);
        fl.register(12289,
                pageType.equals(PageType.NEWS_HOMEPAGE)
                        ? PostViewHolder.newsFactory
                        : PostViewHolder.postFactory);
        fl.register(6, SocialPlaceholderHolder.ITEM_FACTORY);
        fl.register(7, SocialPlaceholderHolder.FOOTER_FACTORY);
    }

    /**
     * Closes for any back source and always reports the press as handled.
     */
    @Override
    public boolean handleBack(boolean fromUser) {
        close();
        return true;
    }

    /**
     * Each event also reaches super.onItemClick after its branch, unless the branch returns early.
     * That happens for a detached or last holder on next, for a repeated effective_play, and for a
     * holder event on a model that is not running.
     */
    @Override
    public void onItemClick(ItemViewHolder<FlaggedValue<?>> holder, View view, FlaggedValue<?> item, String eventType) {
        if ("next".equals(eventType)) {
            int pos = holder.getAdapterPosition();
            if (pos == -1) return;
            int target = pos + 1;
            // E.g. with 10 items, next at position 9 targets 10, which is out of range, so nothing
            // scrolls.
            if (target >= adapter.getItemCount()) return;
            recyclerView.smoothScrollToPosition(target);
        }  else if ("active".equals(eventType)) {
            // active and non-immersive call animate with true, while inactive and immersive call
            // it with false; immersive passes 2000 where the others pass 300.
            actionBarAnimator.animate(true, 300, 0.5f, 1f);
        } else if ("inactive".equals(eventType)) {
            actionBarAnimator.animate(false, 300, 0.5f, 1f);
        } else if ("immersive".equals(eventType)) {
            actionBarAnimator.animate(false, 2000, 0.5f, 1f);
        } else if ("non-immersive".equals(eventType)) {
            actionBarAnimator.animate(true, 300, 0.5f, 1f);
        } else if ("effective_play".equals(eventType)) {
            if (effectivePlayReported) return;
            // The flag is set before hostPage and the item type are checked, so even a skipped
            // first event uses up the single attempt.
            effectivePlayReported = true;
            HomeFeedBase host = hostPage;
            if (host != null) {
                Object value = item.value;
                if (value instanceof Post) {
                    Post post = (Post) value;
                    // Requests instant recommendations once, or queues the listener while they load
                    ClipRecommendations recommendations = host.stream;
                    InstantRecommendationListener listener = new InstantRecommendationListener(host);
                    List<ClipItem> loaded = recommendations.items;
                    // Three cases: items already loaded notify the listener at once, a load in
                    // progress only queues it, and otherwise the load is started with the listener
                    // queued.
                    if (loaded != null && loaded.size() > 0) {
                        listener.onReady();
                    } else if (recommendations.loading) {
                        recommendations.pendingListeners.add(listener);
                    } else {
                        recommendations.loading = true;
                        recommendations.pendingListeners.add(listener);
                        ClipService service = AppServices.getSocialManager().getClipService();
                        ClipChannel channel = recommendations.channel;
                        RecommendationsLoadCallback loadCallback = new RecommendationsLoadCallback(recommendations);
                        ClipApi api = service.api;
                        Account account = api.session.account;
                        // With no account, no request is sent and the load state is cleared.
                        if (account != null) {
                            RequestContext context = api.requestContext;
                            UserInfo user = context.user;
                            if (user == null) {
                                throw new IllegalStateException();
                            }
                            InstantRecommendRequest request = new InstantRecommendRequest(context.client, account, post.id, post.category, channel, user);
                            ClipResultCallback resultCallback = new ClipResultCallback(api, loadCallback);
                            Uri.Builder builder = request.buildUri();
                            // The URL adds the instant recommendation path to the request's base
                            // URI, with the original post id, the original request id and a fresh
                            // random request id as query parameters.
                            builder.appendEncodedPath("clip/v1/video/recommend/instant");
                            builder.appendQueryParameter("original_post_id", request.postId);
                            builder.appendQueryParameter("original_request_id", request.requestId);
                            builder.appendQueryParameter("request_id", UUID.randomUUID().toString());
                            String url = builder.build().toString();
                            // The body is the request encoder's output for the channel, posted as
                            // application/json with authRequired set.
                            JsonPostRequest jsonRequest = new JsonPostRequest(request, url, "application/json", request.encoder.encode(request.channel));
                            jsonRequest.authRequired = true;
                            // The response goes through InstantRecommendResponseHandler and
                            // ClipResultCallback into a RecommendationsLoadCallback bound to these
                            // recommendations.
                            request.client.send(jsonRequest, new InstantRecommendResponseHandler(request, resultCallback));
                        } else {
                            recommendations.pendingListeners.remove(listener);
                            recommendations.loading = false;
                        }
                    }
                }
            }
        } else if ("holder".equals(eventType)
                && item instanceof ItemModel) {
            ItemModel model = (ItemModel) item;
            if (!model.isRunning()) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    recyclerView.smoothScrollToPosition(holder.getAdapterPosition());
                }
                return;
            }
        }
        super.onItemClick(holder, view, item, eventType);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Orientation is locked through the host fragment's activity; with no host or no activity,
        // the lock is skipped.
        Fragment parent = getHostFragment();
        if (parent != null) {
            Activity activity = parent.getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        if (orientationListener == null) {
            orientationListener = new LandscapeOrientationListener(getContext()) {
                @Override
                public void onLandscapeChanged() {
                    FlaggedValue<?> item = null;
                    // Finds the first data source item with flag 4096 and opens it in a landscape
                    // page. Its value must be a Post, which is wrapped in a new ItemModel of type
                    // 12289.
                    for (FlaggedValue<?> value : dataSource) {
                        if (value.hasFlag(4096)) {
                            item = value;
                            break;
                        }
                    }
                    if (item != null) {
                        Post post = (Post) item.value;
                        ItemModel itemModel = new ItemModel(12289, post.id, post);
                        showFragment(FragmentWrapper.Factory.wrap(new LandscapeVideoPage(itemModel, BaseFragment::exitFullscreen)));
                    }
                }
            };
        }
        // The listener stays disabled when the device cannot detect orientation.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
        // Opaque black while shown; onHide restores colorPrimaryDark.
        Analytics.applyDim(0xFF000000);
    }

    @Override
    public void onHide() {
        // Undoes the steps of onShow and calls super last, whereas onShow calls super first.
        Fragment parent = getHostFragment();
        if (parent != null) {
            Activity activity = parent.getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
        if (orientationListener != null) {
            orientationListener.disable();
        }
        Analytics.applyDim(OperaThemeManager.colorPrimaryDark);
        super.onHide();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate and clears the field.
        if (followEventReceiver != null) {
            EventBus.unregister(followEventReceiver);
            followEventReceiver = null;
            super.onDestroy();
        }
    }

    @Override
    public DataSource getAdapter() {
        return dataSource;
    }

    @Override
    public ActionItemList getFeedModel() {
        return getAdapter();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_cinema_posts;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        SocialLinearLayoutManager layoutManager = new SocialLinearLayoutManager(getContext());
        // Children are recycled when detached, and the scroll offset is set to the action bar
        // height dimension.
        layoutManager.setRecycleChildrenOnDetach(true);
        layoutManager.setScrollOffset(getContext().getResources().getDimensionPixelSize(R.dimen.fragment_action_bar_height));
        return layoutManager;
    }

    @Override
    public String getFeedType() {
        return "post_list_cinema";
    }
}
