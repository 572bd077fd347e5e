/*
 * Shows a single clip, with a video player at the top and a recycler list of title, tags,
 * description, divider and a related-clips group below it. The clip comes from the constructor,
 * or, when clipItem is null, it is fetched in the data source's refresh, which then sets up the
 * player itself. onCreateView caps the video height, and onViewCreated wires the menu and back
 * arrow and calls setupPlayer, which ends in bindPlayer. onShow and onHide lock or free the
 * orientation and rebind or release the player. currentVideo records which VideoView plays, so
 * starting another pauses the previous one.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.ShowFragmentOperation;
import com.opera.android.browser.UserAgent;
import com.opera.android.news.social.widget.AspectRatioVideoView;
import com.opera.android.news.social.widget.VideoView;
import com.opera.android.recommendations.feedback.InAppropriatePopup;
import com.opera.android.toasts.Toast;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ClipDetailFragment extends BaseFeedPage {
    /**
     * Replaced by a freshly built item when refresh fetches the post; most handlers return early
     * while it is null.
     */
    public ItemModel clipItem;
    /**
     * Used as the post id in the request path when the clip has to be fetched.
     */
    public String clipId;
    /**
     * Sent in the request body as original_infra_feedback only when non-empty.
     */
    public String feedbackToken;
    public ClipDetailDataSource dataSource;
    public AspectRatioVideoView videoView;
    public NormalVideoControlView player;
    /**
     * The view currently playing; setCurrentVideo pauses it before another view takes its place.
     */
    public VideoView currentVideo;
    public View menuButton;
    /**
     * The completion screen's next button opens a detail page for this item and does nothing while
     * it is null.
     */
    public ItemModel nextItem;

    public ListPopupWindow popupMenu;
    /**
     * Backing list of the popup adapter; the click handler maps a clicked position back to a label
     * through this same list.
     */
    public List<String> menuItems;
    public String shareLabel, reportLabel, downloadLabel;
    public View.OnClickListener menuClickListener = view -> {
        if (clipItem == null) return;
        if (view.getId() == R.id.actionbar_menu) {
            // The adapter was built over this list, so clearing and refilling it before each show
            // keeps the popup at exactly these three labels.
            menuItems.clear();
            menuItems.add(shareLabel);
            menuItems.add(reportLabel);
            menuItems.add(downloadLabel);
            // The popup is built on the first click only and reused afterwards, so its item
            // listener is registered once.
            if (popupMenu == null) {
                Context theme = new ContextThemeWrapper(view.getContext(), R.style.Social_AppBarOverlay);
                popupMenu = new ListPopupWindow(theme);
                ArrayAdapter adapter = new ArrayAdapter<>(theme, R.layout.social_holder_popup_item,
                        R.id.social_popup_item, menuItems);
                popupMenu.setAdapter(adapter);
                popupMenu.setModal(true);
                popupMenu.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                popupMenu.setWidth(view.getResources().getDimensionPixelSize(R.dimen.social_popup_content_width));
                popupMenu.setOnItemClickListener((parent, itemView, position, id) -> {
                    popupMenu.dismiss();
                    // The popup is dismissed first, then the handler stops if the view is no
                    // longer active or the clip has gone.
                    if (!isViewActive()) return;
                    if (clipItem == null) return;
                    String itemText = menuItems.get(position);
                    if (TextUtils.isEmpty(itemText)) {
                        return;
                    }
                    // The choice is found by comparing label text, so with two equal labels the
                    // earlier branch would win.
                    if (itemText.equals(shareLabel)) {
                        AppUtils2.show(getHostContext(), clipItem, "clip_detail_menu");
                    } else if (itemText.equals(reportLabel)) {
                        // Play and ad times, source and request type come from the cached replay
                        // page for this video; without one they stay zero or null.
                        ContentEngagementTracker controller = ReplayPageCache.getReplayPageForItem(getHostContext(), clipItem.value.video);
                        long adTime = 0;
                        long videoTime = 0;
                        long duration = 0;
                        String source = null;
                        String requestType = null;
                        if (controller != null) {
                            adTime = controller.adPlayTime;
                            videoTime = controller.getPlayTime();
                            duration = clipItem.getElapsedTime();
                            TrackSource trackSource = controller.source;
                            source = trackSource == null ? null : trackSource.value;
                            TrackEvent trackEvent = controller.requestType;
                            requestType = trackEvent == null ? null : trackEvent.value;
                        }
                        NewsFeedConfig config = NewsFeedConfig.getInstance();
                        List<FeedbackEntry> feedSources = null;
                        // Reasons are looked up under "video", then under "fallback"; a missing
                        // config leaves the list null.
                        if (config.config != null && config.config.reportReasons != null) {
                            feedSources = config.config.reportReasons.get("video");
                            if (feedSources == null) {
                                feedSources = config.config.reportReasons.get("fallback");
                            }
                        }
                        // Copies into effectively final locals so the feedback lambda can capture
                        // them.
                        long finalAdTime = adTime;
                        long finalUserTime = videoTime;
                        long finalDuration = duration;
                        String finalRequestType = requestType;
                        String finalSource = source;
                        FeedbackListener reportBack = item -> {
                            FeedManager analytics = AppServices.getSessionRegistry().getFeedManager();
                            Post data = clipItem.value;
                            analytics.statsTracker.addReport(data, item,
                                    finalAdTime, "clip_detail", finalUserTime, finalDuration,
                                    finalRequestType, finalSource);
                            Toast.make(AppServices.appContext, R.string.thanks_for_report,
                                    2500).show(false);
                        };
                        // With no reasons the report is submitted at once with an empty list and
                        // no popup is shown; otherwise a reasons sheet is queued.
                        if (feedSources == null || feedSources.isEmpty()) {
                            reportBack.onSubmit(Collections.emptyList());
                        } else {
                            DeviceUtils.getSheetQueue(getHostContext()).enqueue(
                                    InAppropriatePopup.createPopup(feedSources, reportBack,
                                            R.string.comments_report_abuse));
                        }
                    } else if (itemText.equals(downloadLabel)) {
                        Context context = getHostContext();
                        if (context == null) return;
                        PermissionManager checker = AppServices.getPermissionManager();
                        // With storage permission the download starts now; otherwise the
                        // permission request is handed a callback built from this listener and the
                        // context.
                        if (checker.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            startDownload();
                        } else {
                            checker.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    new PermissionResultCallback(this, context),
                                    R.string.missing_storage_permission);
                        }
                    }

                });
            }
            // The anchor is set on every show because the popup object is reused across clicks.
            popupMenu.setAnchorView(view);
            popupMenu.show();

        }
    };

    public View toolbar;
    public final FeedManager analytics = AppServices.getSessionRegistry().getFeedManager();
    /**
     * Checked once when the fragment is created; createItem reads it to pick the item type for
     * YouTube posts.
     */
    public final boolean youtubeEnabled = PackageUtils.hasYouTube();

    public OrientationEventListener orientationListener;

    /**
     * clipId is taken from the given item's name, and clipItem holds a new ItemModel built from
     * it, so the argument must not be null.
     */
    public ClipDetailFragment(ItemModel clipItem) {
        clipId = clipItem.name;
        this.clipItem = new ItemModel(clipItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        menuButton = v.findViewById(R.id.actionbar_menu);
        videoView = v.findViewById(R.id.video);
        toolbar = v.findViewById(R.id.toolbar);

        // bound the video to 35% of the larger display dimension
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
        // For example, with a larger display dimension of 1920 px the video may be at most 672 px
        // tall; constrainedHeight makes the cap apply.
        params.matchConstraintMaxHeight = (int) (DeviceUtils.getLargerDimension() * 0.35f);
        params.constrainedHeight = true;
        videoView.setLayoutParams(params);
        return v;
    }

    /**
     * Called from onViewCreated and after a successful fetch, and returns early until a clip
     * exists. Each call builds a new control view and finishes by binding the player.
     */
    public final void setupPlayer(Context context) {
        if (clipItem == null) return;
        videoView.setAspectRatio(clipItem.value.video.width,
                clipItem.value.video.height,
                0.75F);
        videoView.setVideoSource(clipItem.value.thumbnail.url);

        player = new NormalVideoControlView(context, analytics);
        videoView.setViewController(player);
        player.controlListener = new ControlListener.GestureListenerAdapter() {

            @Override
            public boolean onPlayClick() {
                // Play and double click both clear flag 16 and make this view the current video,
                // pausing any other one.
                clipItem.clearFlag(16);
                if (videoView != currentVideo && currentVideo != null) {
                    currentVideo.pause();
                }
                currentVideo = videoView;
                return false;
            }

            @Override
            public boolean onDoubleClick() {
                clipItem.clearFlag(16);
                if (videoView != currentVideo && currentVideo != null) {
                    currentVideo.pause();
                }
                currentVideo = videoView;
                return false;
            }

            @Override
            public boolean onHold() {
                // Holding sets flag 16, which bindPlayer reads to pass false for self playback.
                clipItem.addFlag(16);
                return false;
            }

            @Override
            public boolean onGesture() {
                // The gesture opens the landscape page for this clip and returns true, unlike the
                // other callbacks.
                showFragment(FragmentWrapper.Factory.wrap(new LandscapeVideoPage(clipItem)));
                return true;
            }
        };
        player.visibilityListener = new NormalVideoControlView.ControlsListener() {
            @Override
            public void onControlsVisible() {
                toolbar.setVisibility(View.VISIBLE);
            }
        };
        // Sharing from the completion screen sets flag 16, while replay clears it, restarts the
        // video and makes it current again. The WhatsApp and Facebook buttons are hidden when
        // those apps are missing.
        player.inflateCompleteLayout(R.layout.layout_video_normal_complete, view -> {
            View whatsapp = view.findViewById(R.id.share_to_whatsapp);
            View facebook = view.findViewById(R.id.share_to_facebook);
            view.findViewById(R.id.share_more).setOnClickListener(v -> {
                AppUtils2.shareToSystem(v.getContext(), clipItem, "clip_detail_video");
                clipItem.addFlag(16);
            });
            view.findViewById(R.id.next).setOnClickListener(v -> {
                if (nextItem == null) return;
                showFragment(FragmentWrapper.Factory.wrap(new ClipDetailFragment(nextItem)));
            });
            view.findViewById(R.id.replay).setOnClickListener(v -> {
                clipItem.clearFlag(16);
                videoView.restart();
                setCurrentVideo(videoView);
            });
            if (!PackageUtils.hasWhatsApp()) {
                whatsapp.setVisibility(View.GONE);
            } else {
                whatsapp.setOnClickListener(v -> {
                    AppUtils2.shareToWhatsapp(v.getContext(), clipItem, "clip_detail_video");
                    clipItem.addFlag(16);
                });
            }
            if (!PackageUtils.hasFacebook()) {
                facebook.setVisibility(View.GONE);
            } else {
                facebook.setOnClickListener(v -> {
                    AppUtils2.shareToFacebook(v.getContext(), clipItem, "clip_detail_video");
                    clipItem.addFlag(16);
                });
            }
        }, null);
        // The media item and duration label are filled after the completion layout is attached.
        player.mediaItem = clipItem.value;
        player.endTimeText.setText(
                MediaPlayerUtils.format(clipItem.value.video.duration));

        // When ServerPresets is enabled the controls show from the start, without auto-hide.
        if (ServerPresets.isEnabled) {
            player.displayControls(false);
        }
        videoView.setVolume(1.0F);
        // Runs last, because binding needs the controller attached above.
        bindPlayer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareLabel = getString(R.string.tooltip_share);
        reportLabel = getString(R.string.comments_report_abuse);
        downloadLabel = getString(R.string.download_button);
        // Created here, before the view exists, so the menu listener always finds the list.
        menuItems = new ArrayList<>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Listeners and the player are wired before super.onViewCreated runs.
        menuButton.setOnClickListener(menuClickListener);
        view.findViewById(R.id.actionbar_arrow).setOnClickListener(v -> navigateBack());
        setupPlayer(view.getContext());
        recyclerView.setTrackingEnabled(true);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Pauses the previous video only when it differs from the target and is not null; passing null
     * pauses the current one and clears it.
     */
    public final void setCurrentVideo(VideoView target) {
        if (currentVideo != target && currentVideo != null) {
            currentVideo.pause();
        }
        currentVideo = target;
    }

    @Override
    public void registerItemTypes(TypedItemAdapter<FlaggedValue<?>> adapter) {
        super.registerItemTypes(adapter);
        // Maps the item types that buildItemList emits (12293, 12294, 12297, 8 and 6) to their
        // holders, plus 12296 for grouped videos.
        adapter.register(12293, TitleHolder.FACTORY);
        adapter.register(12294,
                SocialDescriptionViewHolder.CREATOR);
        adapter.register(12296, GroupVideoHolder.FACTORY);
        adapter.register(8, RelatedPlaceholderHolderFactory.INSTANCE);
        adapter.register(6, SocialPlaceholderHolder.PLACEHOLDER_FACTORY);
        adapter.register(12297, TagsHolderFactory.INSTANCE);
    }

    @Override
    public void onItemClick(ItemViewHolder<FlaggedValue<?>> holder, View view, FlaggedValue<?> item,
                            String action) {
        switch (action) {
            case "video_play":
                // Only a VideoView becomes current, and the active holder is set only when the
                // recycler view exists.
                if (view instanceof VideoView) {
                    setCurrentVideo(((VideoView) view));
                }
                // Returning here also skips the super call below.
                if (recyclerView == null) return;
                recyclerView.setActiveHolder(((BaseClipHolder<?>) (RecyclerView.ViewHolder) holder));
                break;
            case "holder":
                // A tap inside a grouped-video item whose view carries an ItemModel tag opens that
                // clip.
                if (item.getType() == 12296 && view.getTag() != null) {
                    ItemModel tag = ((ItemModel) view.getTag());
                    List list = (List) ((CallbackBatch) item).value;
                    BaseFeedPage fragment;
                    // With the config enabled, simple mode opens just the tapped clip; otherwise
                    // it opens the whole list starting at the clip's index. With the config
                    // disabled, another detail page opens.
                    if (ConfigManager.getInstance().getConfig().enabled) {
                        fragment = ConfigManager.getInstance().getConfig().simpleMode ?
                                new CinemaPostsFragment(tag,
                                        CinemaPostsFragment.PageType.SLIDE, R.string.up_next) :
                                new CinemaPostsFragment(tag, list,
                                        list.indexOf(tag), CinemaPostsFragment.PageType.SLIDE,
                                        R.string.up_next);
                    } else {
                        fragment = new ClipDetailFragment(tag);
                    }
                    AppServices.getSessionRegistry().getFeedManager()
                            .onArticleTap(tag, "click", "clip_detail");
                    // The new page replaces the top fragment, slides in from the bottom and is
                    // shown by posting the operation on the event bus.
                    ShowFragmentOperation.Builder builder = ShowFragmentOperation.builderFor(FragmentWrapper.Factory.wrap(fragment));
                    builder.transition = ShowFragmentOperation.Transition.Replace;
                    builder.replaceTop = true;
                    builder.flags = -1;
                    builder.enterAnim = R.anim.fragment_bottom_in;
                    builder.exitAnim = R.anim.fragment_bottom_out;
                    EventBus.post(builder.build());
                }
                break;
            case "jump_board":
                Board board = clipItem.value.board;
                break;
            case "jump_social_user":
                if (item.getType() == 12293) {
                    boolean anonymous = ((Post) item.value).publisher.anonymous;
                }
                break;
            default:
                break;
        }
        // Every action that does not return early is passed on to super as well.
        super.onItemClick(holder, view, item, action);
    }

    @Override
    public void onShow() {
        // Locks the parent activity to portrait while shown; turning the device to landscape is
        // caught by the listener, which opens the landscape page instead of rotating.
        Fragment fragment = getParentFragment();
        if (fragment != null) {
            Activity parentActivity = fragment.getActivity();
            if (parentActivity != null) {
                parentActivity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // The listener is created on the first show and reused, and it is enabled only when the
        // device can detect orientation.
        if (orientationListener == null) {
            orientationListener = new LandscapeOrientationListener(getHostContext()) {
                @Override
                public void onLandscapeChanged() {
                    ItemModel wrapper = ClipDetailFragment.this.clipItem;
                    if (wrapper != null) {
                        showFragment(FragmentWrapper.Factory
                                .wrap(new LandscapeVideoPage(wrapper,
                                        LandscapeHelper::onExit)));
                    }
                }
            };
        }
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
        recyclerView.setTrackingEnabled(true);
        // Each show rebinds the player when a clip is present.
        if (clipItem == null) return;
        bindPlayer();
    }

    @Override
    public void onHide() {
        // Undoes onShow: orientation is freed, the listener disabled and the video released.
        // setCurrentVideo(null) then pauses and clears the current view.
        Fragment fragment = getParentFragment();
        if (fragment != null) {
            Activity parentActivity = fragment.getActivity();
            if (parentActivity != null) {
                parentActivity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
        if (orientationListener != null) orientationListener.disable();

        videoView.release();
        // The clip is stopped before the replay cache refresh and started again after it.
        if (clipItem != null) clipItem.stop();
        setCurrentVideo(null);
        recyclerView.setTrackingEnabled(false);
        ReplayPageCache.refreshAll();
        if (clipItem != null) clipItem.start();
        ClipDetailDataSource feedModel = getFeedModel();
        // Runs every callback item held by the data source when the page hides.
        for (FlaggedValue item : feedModel) {
            if (item instanceof FlaggedValue.Callback) {
                ((FlaggedValue.Callback) item).run();
            }
        }
    }

    @Override
    public ClipDetailDataSource getFeedModel() {
        // Created on first use and shared by the adapter, onHide and refresh.
        if (dataSource == null) {
            dataSource = new ClipDetailDataSource();
        }
        return dataSource;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_clip_detail;
    }

    @Override
    public TypedItemAdapter<FlaggedValue<?>> createAdapter() {
        return new TypedItemAdapter<FlaggedValue<?>>(getFeedModel()) {
            @Override
            public ItemViewHolder<FlaggedValue<?>> onCreateViewHolder(ViewGroup parent, int viewType) {
                ItemViewHolder<FlaggedValue<?>> holder = super.onCreateViewHolder(parent, viewType);
                // Holders that accept results get the child fragment manager from childListener,
                // or null when there is no listener.
                if (holder instanceof ResultListener) {
                    FragmentWrapper.ChildListener childListener =
                            ClipDetailFragment.this.childListener;
                    ((ResultListener) holder).deliver(
                            childListener == null ? null
                                    : ((FragmentWrapper.Factory.Holder) childListener)
                                    .getChildFragmentManager());
                }
                return holder;
            }
        };
    }

    /**
     * Inner class that reads and writes the fragment's fields, including clipItem, which a fetch
     * replaces.
     */
    public class ClipDetailDataSource extends BaseDataSource {
        public UserProfile playlist;

        public ClipDetailDataSource() {
            new ArrayList<>();
        }

        public final ClipDetailFragment outer() {
            return ClipDetailFragment.this;
        }

        /**
         * A YouTube post becomes type 12290 when YouTube is installed and 12289 otherwise, a
         * normal post becomes 12289, and any other source type gives null.
         */
        public FlaggedValue<Post> createItem(Post post) {
            if ("youtube".equals(post.video.sourceType)) {
                if (youtubeEnabled) {
                    return new FlaggedValue<>(12290, post.id, post);
                }
                return new ItemModel(12289, post.id, post);
            }
            if ("normal".equals(post.video.sourceType)) {
                return new ItemModel(12289, post.id, post);
            }
            return null;
        }

        @Override
        public void load(FlaggedValue<PagedResult> footer, ActionItemList.ResultCallback callback) {
            // Every load reports code -2 with "No more data", so the list is limited to what
            // refresh builds.
            if (callback != null) callback.onResult(-2, "No more data");
        }

        @Override
        public void refresh(ActionItemList.ResultCallback callback) {
            // Without a clip the post is fetched by id, and the list is built in onSuccess; with a
            // clip the list is built at once from it.
            if (clipItem == null) {
                ChannelRepository repository = channelRepository;
                String postId = clipId;
                String feedback = feedbackToken;
                FeedRequester.ResultCallback resultCallback = new FeedRequester.ResultCallback() {
                    @Override
                    public void onError(ApiError message) {
                        if (callback != null)
                            callback.onResult(message.code, message.message);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // A successful fetch becomes the new clip, is recorded as visible and
                        // clicked, fills the list, and sets up the player only if the view is
                        // still active.
                        Post data = (Post) o;
                        clipItem = new ItemModel(12289, data.id, data);

                        analytics.onPostVisible(clipItem.value);
                        analytics.statsTracker.addClickEvent(clipItem.value);
                        Post entry = ClipDetailFragment.this.clipItem.value;
                        playlist = entry.publisher;
                        List<FlaggedValue<?>> items = buildItemList(entry);
                        if (callback != null) {
                            callback.onItems(items);
                        }
                        if (!isViewActive()) return;
                        setupPlayer(getHostContext());
                    }
                };
                // The request goes out only after the session and settings checks pass; otherwise
                // nothing is sent from here.
                if (ChannelRepository.checkSession(repository.sourceLoader.value, resultCallback)) {
                    FeedRequester handler = repository.config.newPlaybackRequest(repository.sourceLoader.value,
                            null);
                    if (handler.isSettingReady(resultCallback)) {
                        Uri.Builder builder = handler.newUriBuilder()
                                .appendEncodedPath("clip/v1/video/posts/" + postId);
                        JSONObject object = new JSONObject();
                        // The body is an empty JSON object unless a feedback token is present; if
                        // adding it throws, refresh returns without calling the callback.
                        if (!TextUtils.isEmpty(feedback)) {
                            try {
                                object.put("original_infra_feedback", feedback);
                            } catch (JSONException ex) {
                                return;
                            }
                        }
                        handler.dispatcher.loadRaw(handler.createRequest(builder.build(), object.toString()),
                                handler.new ParsingResponseHandler<>(new ClipApiResult.ObjectResultParser<>(Post.PARSER),
                                        resultCallback),
                                resultCallback);
                    }
                }
            } else {
                Post entry = clipItem.value;
                UserProfile publisher = entry.publisher;
                List<FlaggedValue<?>> items = buildItemList(entry);
                if (callback != null) {
                    // When the recycler view exists, the items are posted to it and delivered on a
                    // later UI pass instead of during refresh.
                    if (getRecyclerView() != null) {
                        getRecyclerView().post(() -> callback.onItems(items));
                    } else {
                        callback.onItems(items);
                    }
                }
            }
        }

        /**
         * Builds the items in this order: the title with flag 512, a tags group if there are tags,
         * the description and a divider if there is a description, then a related group of three
         * placeholders. For a post with two tags and no description that gives three top-level
         * items. It also starts loading related clips into the group.
         */
        public final List<FlaggedValue<?>> buildItemList(Post entry) {
            List<FlaggedValue<?>> items = new ArrayList<>();
            FlaggedValue item = new FlaggedValue<>(12293,
                    UUID.randomUUID().toString(), entry);
            item.addFlag(512);
            items.add(item);
            if (entry.tags.size() > 0) {
                List<FlaggedValue<?>> tagItems = new ArrayList();
                for (Tag label : entry.tags) {
                    FlaggedValue tag = new FlaggedValue<>(12298,
                            UUID.randomUUID().toString(),
                            label);
                    tagItems.add(tag);
                }
                items.add(new FlaggedValue<>(12297, UUID.randomUUID().toString(),
                        tagItems));
            }
            // The divider is added only together with a description, so it always follows one.
            boolean needDivider = false;
            if (!TextUtils.isEmpty(entry.description)) {
                needDivider = true;
                items.add(new FlaggedValue(12294,
                        UUID.randomUUID().toString(),
                        entry.description));
            }
            if (needDivider) {
                items.add(new FlaggedValue(6, UUID.randomUUID().toString(),
                        null));
            }
            List<FlaggedValue<?>> placeholders = new ArrayList<>();
            placeholders.add(new FlaggedValue(9, UUID.randomUUID().toString(),
                    new Object()));
            placeholders.add(new FlaggedValue(9, UUID.randomUUID().toString(),
                    new Object()));
            placeholders.add(new FlaggedValue(9, UUID.randomUUID().toString(),
                    new Object()));
            CallbackBatch group = new CallbackBatch(8,
                    UUID.randomUUID().toString(), placeholders);
            items.add(group);
            // Reads the fragment's clipItem rather than entry; both callers pass clipItem.value,
            // so they match.
            ItemModel clip = ClipDetailFragment.this.clipItem;
            channelRepository.load(clip.name, clip.value.channelId, null,
                    new BatchResultListener(ClipDetailDataSource.this, group));
            return items;
        }
    }

    /**
     * Does nothing without a clip or a context. The file name is guessed from the video URL, an
     * empty string standing in when none is found, and the destination comes from it. The download
     * is tracked, added to the download manager unless already confirmed, and then made
     * auto-resumable.
     */
    public final void startDownload() {
        Context context = getHostContext();
        if (clipItem == null || context == null) {
            return;
        }
        WebviewDownloadTracker downloadTracker = WebviewDownloadTracker.instance;
        String url = clipItem.value.video.uri.toString();
        String userAgent = UserAgent.getUserAgent();
        String fileName = null;
        String resolvedPath = DownloadPaths.guessFileName(null, url, null);
        String path = resolvedPath == null ? "" : resolvedPath;
        boolean hasStoragePermission = !TextUtils.isEmpty(null);
        DownloadRequest source = DownloadUtils.getDefaultDestination(path);
        WebviewDownload download = new WebviewDownload(url, path, fileName,
                hasStoragePermission, userAgent, 0L, null, source, null);
        download.markReady();
        // The note is the description, with tags highlighted and turned to plain text, cut to 128
        // characters.
        download.note =
                StreamUtils.truncate(AppUtils2.linkifyOperaTags(context,
                        clipItem.value.description,
                        R.style.Social_TextAppearance_TagHighLight).toString(), 128);

        downloadTracker.track(download);
        if (!download.confirmed) {
            AppServices.getDownloadManager().addDownload(download, false, null);
        }
        download.autoResumable = true;
    }

    /**
     * Needs a non-null clipItem; both callers check it first. The cached page is set to a click
     * request from the detail page at normal speed, and self playback is turned off while flag 16
     * is set.
     */
    public final void bindPlayer() {
        clipItem.start();
        ContentEngagementTracker controller = ReplayPageCache.getPageForItem(getHostContext(),
                clipItem.value.video);
        controller.setRequest(clipItem, TrackEvent.CLICK, TrackSource.DETAIL);
        controller.setSpeed(1.0f);
        boolean selfPlayback = !clipItem.hasFlag(16);
        videoView.bindPlayer(
                ReplayPageCache.getPageForItem(getHostContext(),
                        clipItem.value.video),
                true, selfPlayback);
        setCurrentVideo(videoView);
    }
}
