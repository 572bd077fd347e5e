/*
 * Shows a side panel that lists the media links found on a page, lets the user play or download
 * each one, and keeps every row in step with the download manager. show() stores the tab flags and
 * the link list, then posts the fragment for display; onCreate and onCreateView build the overflow
 * menu, the RecyclerView, the dim overlay and the swipe-to-dismiss gesture. Each row looks up a
 * matching Download by URL and subscribes to its EventBus events, while ListStateUpdater listens
 * to all downloads to enable or disable the bulk menu entries. Play and download requests go
 * through DownloadAction subclasses, which check connectivity and storage permission, and ask
 * whether to download now or wait for Wi-Fi when the size is unknown or the network is metered.
 */
package com.opera.android.downloads.media;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.Dimmer;
import com.opera.android.ShowFragmentOperation;
import com.opera.android.browser.Browser;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.custom_views.AsyncImageView;
import com.opera.android.custom_views.DropDownCheckbox;
import com.opera.android.custom_views.Spinner;
import com.opera.android.custom_views.TwoLineMiddleEllipsizedTextView;
import com.opera.android.downloads.DownloadConfirmedEvent;
import com.opera.android.downloads.DownloadEvent;
import com.opera.android.downloads.DownloadManager;
import com.opera.android.downloads.DownloadPauseReasonChangedEvent;
import com.opera.android.downloads.DownloadQueuedEvent;
import com.opera.android.downloads.DownloadRemovedEvent;
import com.opera.android.downloads.DownloadStatusEvent;
import com.opera.android.downloads.MediaDownloadControlButton;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import unnamed.AbstractListener;
import unnamed.AlertDialogBuilder;
import unnamed.AppServices;
import unnamed.AppUtils;
import unnamed.DownloadPlayListener;
import unnamed.BadgeEventType;
import unnamed.BaseClickListener;
import unnamed.BaseFragment;
import unnamed.BuilderUtil;
import unnamed.ContainerDialogFragment;
import unnamed.DropDownPopupMenu;
import unnamed.DebouncedClickListener;
import unnamed.DialogButtonLayout;
import unnamed.DismissEndAction;
import unnamed.Download;
import unnamed.DownloadPolicy;
import unnamed.DownloadProgressEvent;
import unnamed.DownloadRequest;
import unnamed.DownloadUtils;
import unnamed.EventBus;
import unnamed.FieldDiff;
import unnamed.GenericPair;
import unnamed.GlyphDrawables;
import unnamed.Interpolators;
import unnamed.MediaItemsCallback;
import unnamed.MediaLink;
import unnamed.MediaPlaybackManager;
import unnamed.PlayerController;
import unnamed.MobileNetChoiceHandler;
import unnamed.PlayDurationForwarder;
import unnamed.PlaybackDurationReporter;
import unnamed.MediaTypeMap;
import unnamed.PlayerFragment;
import unnamed.PlayerPlaybackCallback;
import unnamed.PrefCategory;
import unnamed.OnResultCallback;
import unnamed.Subscribe;
import unnamed.SwipeDismissController;

public abstract class MediaDownloadsFragment extends ContainerDialogFragment {
    /**
     * Argument keys written by show() and read back in onCreate, getBrowserType and
     * createDownloadItem.
     */
    private static final String PRIVATE_TAB_KEY = "private-tab";
    private static final String TYPE_KEY = "browser-type";
    private static final String REFERRAL_KEY = "referrer-url";

    /**
     * Main-frame dimmer found in onCreateView. dimmerListener is handed to it so a tap on the dim
     * closes this fragment, and onDestroyView removes the listener and nulls it.
     */
    public Dimmer dimmer;
    public Dimmer.DimmerCallback dimmerListener;
    /**
     * Milliseconds read from resources and shared by the side-dim fade in, the side-dim fade out
     * and the dimmer.
     */
    public int transitionDuration;
    /**
     * The download started through the audio playback path. Rows compare against it to show their
     * spinner, and to show an unconfirmed playback download as not started; clearCurrentDownload
     * resets it.
     */
    public Download currentDownload;
    /**
     * Cached decoding of the TYPE_KEY argument; it stays null until getBrowserType first runs.
     */
    public Browser.ViewType browserType;
    /**
     * Player fragment opened by playDownload for non-audio items; close() closes it along with
     * this fragment.
     */
    public BaseFragment childFragment;
    public RecyclerView recyclerView;
    /**
     * Uptime of the last accepted click. One value is shared by all rows, so a quick tap on a
     * second row inside the debounce window is dropped too.
     */
    public long lastClickTime;

    public final TabNavigationListener tabNavigationListener = new TabNavigationListener();
    /**
     * Closes the panel for a tap on the side dim or on the root. inner_container gets this
     * listener directly, so a tap inside the content reaches it with that id and is consumed
     * without closing.
     */
    public final View.OnClickListener backgroundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() != R.id.inner_container)
                close();
        }
    };
    public final MenuHandler menuHandler = new MenuHandler();
    public final ListStateUpdater updateListener = new ListStateUpdater();
    public final MediaAdapter adapter = new MediaAdapter();

    /**
     * Passes the container layout and the dialog title resource to the base class.
     */
    public MediaDownloadsFragment() {
        super(R.layout.media_downloads_fragment_container, R.string.media_files_dialog_title, true);
    }

    /**
     * Subclasses build the Download for a link. name is the file name from makeFileName, and
     * referrer is the REFERRAL_KEY argument or null.
     */
    public abstract Download newDownloadItem(String name, MediaLink item, boolean privateTab, String referrer);

    /**
     * findDownload keeps only the downloads whose result here equals the privateTab flag being
     * looked up.
     */
    public abstract boolean isDownloadVisible(Download downloadItem);

    @Override
    public void handleBackPressed(boolean fromBackKey) {
        // Back presses go to the dialog view alone and its result is ignored, so this method
        // itself never calls close().
        dialogView.handleBackPressed();
    }

    @Override
    public final void onDismissRequested(boolean userInitiated) {
        // For a user-initiated dismiss the dialog view gets the first chance to consume it, and
        // the panel stays open if it does; a dismiss that is not user-initiated always closes.
        if (userInitiated && dialogView.handleBackPressed()) {
            return;
        }
        close();
    }

    /**
     * Answer from the mobile-network dialog: DOWNLOAD for the positive button, SCHEDULE for the
     * negative one, CANCEL when the dialog is cancelled.
     */
    public enum MobileNetChoice {
        SCHEDULE,
        DOWNLOAD,
        CANCEL,
    }

    /**
     * Subscribed in onCreateView and unsubscribed in onDestroyView, so it only acts while the view
     * exists.
     */
    public class TabNavigationListener {
        @Subscribe
        public void onTabNavigated(TabNavigatedEvent event) {
            // Events from tabs that are not active are ignored.
            if (!event.tab.isActive())
                return;
            // Closes on a new page or on navigation to another document; a same-document
            // navigation on the active tab leaves the panel open.
            if (event.tab.isNewPage() || !event.tab.isSameDocument())
                close();
        }
    }

    /**
     * Must run before the fragment is shown: the arguments and the adapter's items have to be in
     * place when onCreate reads the private-tab flag and the rows are bound. The given list is
     * copied into the adapter and replaces any previous items.
     */
    public static void show(MediaDownloadsFragment fragment, List<MediaLink> items, boolean privateTab,
            Browser.ViewType browserType, String referrer) {
        Bundle args = new Bundle();
        args.putBoolean(PRIVATE_TAB_KEY, privateTab);
        // The view type is stored by ordinal and turned back into the enum in getBrowserType, so
        // both sides depend on the enum's declaration order.
        args.putInt(TYPE_KEY, browserType.ordinal());
        args.putString(REFERRAL_KEY, referrer);
        fragment.setArguments(args);
        fragment.adapter.items.clear();
        fragment.adapter.items.addAll(items);
        fragment.adapter.notifyDataSetChanged();
        int enter, exit;
        // Left-to-right layouts use the plain animations; right-to-left layouts use the mirrored
        // set, so the panel slides in from the other edge.
        if (DialogButtonLayout.resolveDirection(AppServices.appContext) == View.LAYOUT_DIRECTION_LTR) {
            enter = R.anim.media_downloads_enter;
            exit = R.anim.media_downloads_exit;
        } else {
            enter = R.anim.media_downloads_enter_rtl;
            exit = R.anim.media_downloads_exit_rtl;
        }
        final ShowFragmentOperation.Builder builder = ShowFragmentOperation.builderFor(fragment);
        builder.setAnimations(enter, exit);
        // Showing the fragment is left to whatever handles the posted operation on the EventBus.
        EventBus.post(builder.build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Tapping the dimmed main frame closes the panel.
        dimmerListener = dimmer -> close();
        transitionDuration = getResources().getInteger(R.integer.media_downloads_transition_duration);
        // The side dim uses a gradient mirrored for right-to-left layouts and fades in over
        // transitionDuration.
        View sideDim = view.findViewById(R.id.side_dim);
        if (DialogButtonLayout.resolveDirection(AppServices.appContext) == View.LAYOUT_DIRECTION_LTR) {
            sideDim.setBackgroundResource(R.drawable.media_downloads_gradient);
        } else {
            sideDim.setBackgroundResource(R.drawable.media_downloads_gradient_rtl);
        }
        sideDim.setAlpha(0.0f);
        sideDim.animate().alpha(1.0f).setDuration(transitionDuration).start();
        // The dimmer is part of the activity's view tree, reached through the container's root
        // view, not part of this fragment's layout.
        dimmer = (Dimmer) container.getRootView().findViewById(R.id.main_frame_dimmer);
        dimmer.show(dimmerListener, 38, transitionDuration);
        view.findViewById(R.id.inner_container).setOnClickListener(backgroundClickListener);
        sideDim.setOnClickListener(BaseClickListener.wrap(backgroundClickListener));
        view.setOnClickListener(BaseClickListener.wrap(backgroundClickListener));
        // The list is built in code and added to containerView, which the base class provides.
        // setHasFixedSize tells RecyclerView that adapter changes do not change the list's own
        // size.
        recyclerView = new RecyclerView(containerView.getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(containerView.getContext()));
        recyclerView.setAdapter(adapter);
        containerView.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The root of the layout must be a GestureContainer, or this cast fails. Swipes on it are
        // routed through SwipeGestureListener to the SwipeDismissController.
        GestureContainer gestureContainer = (GestureContainer) view;
        SwipeDismissController swipeDismiss = new SwipeDismissController(this, gestureContainer);
        gestureContainer.setGestureListener(new SwipeGestureListener(swipeDismiss));
        // Sets the first enabled state of the bulk menu entries. ListStateUpdater then subscribes
        // to every download's events to keep that state current.
        menuHandler.setHasItems(!adapter.getPendingItems().isEmpty());
        updateListener.scheduleUpdate();
        EventBus.register(tabNavigationListener);
        return view;
    }

    @Override
    public void onDestroy() {
        // Detaching the adapter makes RecyclerView recycle the bound rows, so onViewRecycled
        // unregisters each row's DownloadEventListener. The null check covers destruction when no
        // view was ever created.
        if (recyclerView != null)
            recyclerView.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Tears down what onCreateView set up: the dimmer callback, the side dim (faded out while
        // the view still exists), the list-wide download listener and the tab listener.
        dimmer.remove(dimmerListener);
        dimmerListener = null;
        getView().findViewById(R.id.side_dim).animate().alpha(0.0f).setDuration(transitionDuration).start();
        ListStateUpdater updater = updateListener;
        // Nulling the listener makes a second teardown a no-op. A runnable already posted by
        // ListStateUpdater may still run after this; its run() returns early while isRemoving() is
        // true.
        if (updater.statusListener != null) {
            updater.statusListener.unregister();
            updater.statusListener = null;
        }
        EventBus.unregister(tabNavigationListener);
        super.onDestroyView();
    }

    @Override
    public void close() {
        // The player opened from a row is closed first and its reference dropped, so it does not
        // outlive the panel.
        if (childFragment != null) {
            childFragment.close();
            childFragment = null;
        }
        super.close();
    }

    /**
     * Turns horizontal drags on the GestureContainer into a swipe of the fragment's view.
     * pendingSwipe is true from the down event until the first scroll decides whether the gesture
     * is a swipe, and swiping then holds for the rest of that gesture. Each callback casts target
     * to SwipeDismissController, so the target must be one.
     */
    public static class SwipeGestureListener extends GestureContainer.GestureTouchListener {
        public interface SwipeTarget {
            void onSwipeReleased();
        }

        public final SwipeTarget target;
        public boolean swiping, pendingSwipe;

        public SwipeGestureListener(SwipeTarget target) {
            this.target = target;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Every gesture starts undecided. Returning true keeps the detector delivering the
            // rest of the gesture.
            pendingSwipe = true;
            swiping = false;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Only a tap that ends an active swipe lets the controller settle the view; a plain
            // tap returns false, so the rows still get their clicks.
            if (!swiping)
                return false;
            ((SwipeDismissController) target).onSwipeReleased();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first scroll decides. The gesture is a swipe only when the horizontal step is
            // larger than the vertical one and distanceX has the same sign as direction.
            // GestureDetector reports distanceX as previous X minus current X, so with direction 1
            // the finger must move toward smaller X. Any running animation is then cancelled and
            // the view reset to zero before it follows the finger.
            if (pendingSwipe) {
                pendingSwipe = false;
                if (Math.abs(distanceX) > Math.abs(distanceY)
                        && distanceX * ((SwipeDismissController) target).direction > 0) {
                    swiping = true;
                    SwipeDismissController controller = (SwipeDismissController) target;
                    controller.fragment.getView().animate().cancel();
                    controller.fragment.getView().setTranslationX(0.0f);
                }
            }
            if (swiping) {
                // The offset is measured from the down event, and only its part on the dismiss
                // side is kept. With direction 1, an offset of -120 gives min(-120, 0) * 1 = -120,
                // and an offset of +50 gives 0, so the view never moves the other way.
                int offset = (int) (e2.getRawX() - e1.getRawX());
                SwipeDismissController controller = (SwipeDismissController) target;
                View view = controller.fragment.getView();
                int direction = controller.direction;
                view.setTranslationX(Math.min(offset * direction, 0) * direction);
            }
            return swiping;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling counts only for a gesture that is still undecided or already swiping, and
            // only when it is more horizontal than vertical.
            if (!pendingSwipe && !swiping) {
                return false;
            }
            if (Math.abs(velocityY) > Math.abs(velocityX)) {
                return false;
            }
            SwipeDismissController controller = (SwipeDismissController) target;
            // Projects where the view would be after about 150 ms at the fling velocity, which
            // GestureDetector gives in pixels per second. For example, a translation of -200 and a
            // velocity of -1000 give -200 + (-150) = -350, and that value goes to shouldDismiss.
            int translationX = (int) controller.fragment.getView().getTranslationX()
                    + (int) (150.0f * velocityX / 1000.0f);
            // Dismisses only when the fling does not point along direction and the controller
            // accepts the projected offset. The gesture listener is removed first so no later
            // gesture interferes, and the view slides a full width out, to the side opposite
            // direction's sign, before DismissEndAction runs. Otherwise the view springs back to
            // zero.
            if (!(velocityX * controller.direction > 0.0f) && controller.shouldDismiss(translationX)) {
                controller.container.setGestureListener(null);
                controller.fragment.getView().animate()
                        .translationX(controller.direction * -controller.fragment.getView().getWidth())
                        .setDuration(150L)
                        .setInterpolator(Interpolators.STANDARD)
                        .withEndAction(new DismissEndAction(controller))
                        .start();
            } else {
                controller.fragment.getView().animate().translationX(0.0f).setDuration(150L)
                        .setInterpolator(Interpolators.STANDARD).start();
            }
            return true;
        }
    }

    /**
     * Frame layout that feeds touch events to an optional gesture detector and takes over the
     * touch stream once a swipe is recognised.
     */
    public static class GestureContainer extends FrameLayout {
        public abstract static class GestureTouchListener extends
                GestureDetector.SimpleOnGestureListener {
        }

        public GestureTouchListener gestureListener;
        public GestureDetector gestureDetector;

        public GestureContainer(Context context) {
            super(context);
        }

        public GestureContainer(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public GestureContainer(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Passing null removes both the listener and the detector, which turns swipe handling off;
         * each new listener gets its own detector.
         */
        public void setGestureListener(GestureTouchListener listener) {
            gestureListener = listener;
            gestureDetector = listener != null ? new GestureDetector(getContext(), listener) : null;
        }

        /**
         * Every event is fed to the detector while the children keep receiving touches. Once
         * onScroll marks a swipe, returning true takes the rest of the gesture away from the rows.
         * The listener must be a SwipeGestureListener.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (gestureDetector == null) {
                return false;
            }
            gestureDetector.onTouchEvent(ev);
            return gestureListener != null && ((SwipeGestureListener) gestureListener).swiping;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // While swiping, events go to the detector. An up event that the detector does not
            // consume, so no fling, still ends the swipe through onSwipeReleased, which lets the
            // controller settle the view.
            if (gestureDetector != null && ((SwipeGestureListener) gestureListener).swiping) {
                boolean handled = gestureDetector.onTouchEvent(event);
                if (!handled && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    ((SwipeDismissController) ((SwipeGestureListener) gestureListener).target).onSwipeReleased();
                    return true;
                }
                return handled;
            }
            return super.onTouchEvent(event);
        }
    }

    /**
     * Decodes the view type from the arguments on first use and caches it. Without arguments it
     * returns null and tries again on the next call; a missing key gives ordinal 0.
     */
    public final Browser.ViewType getBrowserType() {
        if (browserType == null) {
            Bundle args = getArguments();
            if (args != null) {
                browserType = Browser.ViewType.values()[args.getInt(TYPE_KEY, 0)];
            }
        }
        return browserType;
    }

    /**
     * Adapter over the links shown in the panel; show() fills items, and rows read them by
     * position.
     */
    public class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder> {
        public final List<MediaLink> items = new ArrayList<>();
        public final MediaDownloadsFragment fragment = MediaDownloadsFragment.this;
        /**
         * privateTab is set from the arguments in onCreate and copied into each holder when the
         * holder is created. preferHq starts from the stored preference and is changed through the
         * menu checkbox.
         */
        public boolean privateTab, preferHq = isPreferHighQuality();

        /**
         * Returns index and link pairs for links that have no matching download, or whose download
         * is not confirmed, such as a hidden download made only for playback. The loop increments
         * i before the body runs, so it visits 0 to size - 1: two items give 0 and 1, and an empty
         * list gives no passes at all.
         */
        public List<GenericPair<Integer, MediaLink>> getPendingItems() {
            List<GenericPair<Integer, MediaLink>> result = new ArrayList<>(items.size());
            for (int i = -1; i++ < items.size() - 1; ) {
                MediaLink item = items.get(i);
                Download download = findDownload(item, privateTab);
                if (download == null || !download.confirmed)
                    result.add(new GenericPair<>(i, item));
            }
            return result;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(MediaViewHolder holder, int position) {
            // Binding order matters: updateDownload must run before bindIcon and
            // updateControlButton, because both read the holder's download.
            holder.item = items.get(position);
            holder.bindTitle();
            // The thumbnail loads from the link's thumbnail URL; a row without one is reset, so a
            // recycled view does not keep the previous row's image.
            if (holder.item != null) {
                if (holder.item.thumbnailUrl != null)
                    holder.thumbnail.loadImage(holder.item.thumbnailUrl);
                else
                    holder.thumbnail.reset();
            }
            holder.updateDownload();
            holder.bindIcon();
            holder.updateControlButton(false);
            // The spinner replaces the icon while this row's download is the one being played.
            holder.setSpinnerVisible(holder.isCurrentlyPlaying());
        }

        @Override
        public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new MediaViewHolder(inflater.inflate(R.layout.media_download, parent, false),
                    privateTab);
        }

        @Override
        public void onViewRecycled(MediaViewHolder holder) {
            // Clears the row's playback and download state and unregisters its listener, so a
            // recycled holder gets no events for its old download.
            holder.setSpinnerVisible(false);
            holder.releaseStatusListener();
            holder.controlButton.cancelAnimation();
            holder.item = null;
            holder.download = null;
        }
    }

    /**
     * One row of the list. It listens to its own download's events and handles a tap on the row
     * (play), a tap on the control button (start, schedule, pause or remove) and a long press
     * (delete).
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, DownloadStateListener {
        public final TwoLineMiddleEllipsizedTextView title;
        public final AsyncImageView thumbnail;
        public final ImageView icon;
        public final Spinner spinner;
        public final MediaDownloadControlButton controlButton;
        public final boolean privateTab;
        public MediaLink item;
        public Download download;
        public DownloadEventListener statusListener;

        public MediaViewHolder(View itemView, boolean privateTab) {
            super(itemView);
            this.privateTab = privateTab;
            title = (TwoLineMiddleEllipsizedTextView) itemView.findViewById(com.leanplum.fcm.R.id.text);
            thumbnail = (AsyncImageView) itemView.findViewById(R.id.thumb);
            icon = (ImageView) itemView.findViewById(com.leanplum.fcm.R.id.icon);
            spinner = (Spinner) itemView.findViewById(R.id.spinner);
            controlButton = (MediaDownloadControlButton) itemView.findViewById(R.id.download_control_button);
            // The row gets debounced click and long-click handlers, while the control button gets
            // this holder directly; both routes reach onClick, which applies its own 400 ms check.
            DebouncedClickListener.setClickListeners(itemView, this, this);
            controlButton.setOnClickListener(this);
            controlButton.setAllowedStates(
                    EnumSet.of(MediaDownloadControlButton.ButtonState.NotStarted,
                            MediaDownloadControlButton.ButtonState.Paused,
                            MediaDownloadControlButton.ButtonState.Downloading,
                            MediaDownloadControlButton.ButtonState.Failed));
            title.setAllTextColor(ContextCompat.getColor(itemView.getContext(), R.color.black_87));
            title.setAllTextSize(itemView.getResources().getDimension(R.dimen.body1_text_size));
        }

        /**
         * Without an item nothing is bound. A negative size means the size is unknown and shows
         * the name alone. Otherwise the formatted size follows after a space, and the span from
         * name.length() to the end greys out the space and the size; an 8-character name puts the
         * span from 8 to the end.
         */
        public final void bindTitle() {
            if (item == null)
                return;
            if (item.size < 0) {
                title.setEllipsizedText(item.name);
            } else {
                String formatted = Formatter.formatFileSize(itemView.getContext(), item.size);
                final SpannableString styled = new SpannableString(BuilderUtil.appendStrStrStr(new StringBuilder(), item.name, " ", formatted));
                styled.setSpan(new ForegroundColorSpan(
                                ContextCompat.getColor(itemView.getContext(), R.color.black_54)),
                        item.name.length(), styled.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                title.setEllipsizedText(styled);
            }
        }

        /**
         * The icon and the spinner swap places; INVISIBLE keeps each one's layout space, so the
         * row does not shift.
         */
        public final void setSpinnerVisible(boolean visible) {
            icon.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
            spinner.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Reads the matching download from the manager again. A listener is created when the row
         * gains a download and unregistered when it loses one, and the new value is stored in both
         * cases.
         */
        public final void updateDownload() {
            Download download = findDownload(MediaDownloadsFragment.this, item, privateTab);
            if (download != this.download) {
                if (this.download == null)
                    statusListener = new DownloadEventListener(download, this);
                else if (download == null && statusListener != null) {
                    statusListener.unregister();
                    statusListener = null;
                }
                this.download = download;
            }
        }

        /**
         * A second call does nothing, because the reference is nulled.
         */
        public final void releaseStatusListener() {
            if (statusListener != null) {
                statusListener.unregister();
                statusListener = null;
            }
        }

        /**
         * Recomputes the button state from the download. fireAction is handed to the button and
         * also gates the failure statistics event. A download that is being played but not
         * confirmed shows as not started, because it exists only for playback.
         */
        public final void updateControlButton(boolean fireAction) {
            MediaDownloadControlButton.ButtonState oldState = controlButton.getState();
            MediaDownloadControlButton.ButtonState newState;
            if (download != null && currentDownload == download && !download.confirmed) {
                newState = MediaDownloadControlButton.ButtonState.NotStarted;
            } else {
                newState = MediaDownloadControlButton.ButtonState.stateOf(download);
            }
            // The icon, the button and the background are rebound only on a real state change; the
            // finished background is used only for the Downloaded state.
            if (newState != oldState) {
                bindIcon();
                controlButton.setState(newState, fireAction);
                boolean finished = newState == MediaDownloadControlButton.ButtonState.Downloaded;
                Drawable background = ContextCompat.getDrawable(itemView.getContext(), finished
                        ? R.drawable.media_download_finished_background : R.drawable.button_background);
                itemView.setBackground(background);
            }
            // States are told apart by their declaration order.
            switch (newState.ordinal()) {
                // Two of the ordinals refresh the progress value on every call. The other one
                // posts a failure event only when the state has just changed and fireAction is
                // true, so rebinding a row does not post it again.
                case 2:
                case 3:
                    updateProgress();
                    break;
                case 5:
                    if (fireAction && newState != oldState)
                        EventBus.post(new MediaDownloadStats.DownloadFailedEvent(getBrowserType()));
                    break;
                default:
                    break;
            }
        }

        /**
         * Picks the glyph by link type: types 1 and 2 switch to the saved-play glyph once the
         * download is COMPLETED, while types 0 and 3 always use fixed glyphs. Any other type
         * leaves icon at 0, and the drawable set earlier stays.
         */
        public final void bindIcon() {
            if (item == null)
                return;
            boolean downloaded = download != null && download.status == Download.Status.COMPLETED;
            int icon = 0;
            switch (item.type) {
                case 0:
                    icon = R.string.glyph_media_links_other;
                    break;
                case 1:
                    icon = downloaded ? R.string.glyph_media_links_play_saved
                            : R.string.glyph_media_links_audio;
                    break;
                case 2:
                    icon = downloaded ? R.string.glyph_media_links_play_saved
                            : R.string.glyph_media_links_play_streaming;
                    break;
                case 3:
                    icon = R.string.glyph_media_links_image;
                    break;
                default:
                    break;
            }
            if (icon != 0) {
                this.icon.setImageDrawable(GlyphDrawables.loadDrawable(itemView.getContext(), icon));
            }
        }

        /**
         * A row that is still Pending is rebound first when progress arrives; the progress value
         * is then updated unless the download is finished.
         */
        @Override
        public void onProgressUpdated() {
            if (controlButton.getState() == MediaDownloadControlButton.ButtonState.Pending) {
                updateControlButton(true);
            }
            if (controlButton.getState() != MediaDownloadControlButton.ButtonState.Downloaded) {
                updateProgress();
            }
        }

        /**
         * State, confirmation, queue and pause-reason events all end here and rebind the button
         * with fireAction true.
         */
        @Override
        public void onDownloadStateChanged() {
            updateControlButton(true);
        }

        /**
         * A removal may drop the match entirely, so the lookup runs again before the button
         * rebinds without firing actions.
         */
        @Override
        public void onDownloadRemoved() {
            updateDownload();
            updateControlButton(false);
        }

        /**
         * Pending shows zero progress; any other state reads the download's progress, so download
         * must be non-null then.
         */
        public final void updateProgress() {
            float progress = controlButton.getState() == MediaDownloadControlButton.ButtonState.Pending
                    ? 0.0f
                    : (float) download.getProgress();
            controlButton.setProgress(progress);
        }

        /**
         * True only for the row whose download was started through the audio playback path.
         */
        public final boolean isCurrentlyPlaying() {
            return download != null && currentDownload == download;
        }

        @Override
        public void onClick(View v) {
            // Ignore clicks repeated within 400 ms.
            if (!AppServices.getPermissionManager().hasPendingRequest()) {
                // Debouncing is skipped while a permission request is pending, and lastClickTime
                // is left unchanged then.
                if (SystemClock.uptimeMillis() - lastClickTime <= 400) {
                    return;
                }
                lastClickTime = SystemClock.uptimeMillis();
            }
            int id = v.getId();
            // Button taps are routed by the current state's declaration order: 0 starts a download
            // through the network and permission checks, 5 removes the download, 2 marks it as
            // waiting for Wi-Fi and 3 pauses it. The last two rebind with fireAction true, and
            // other states do nothing.
            if (id == R.id.download_control_button) {
                switch (controlButton.getState().ordinal()) {
                    case 0:
                        new MobileNetAction(this).runWithNetworkCheck();
                        break;
                    case 5:
                        AppServices.getDownloadManager().remove(download);
                        break;
                    case 2:
                        download.setWaitingForWifi(true);
                        updateControlButton(true);
                        break;
                    case 3:
                        download.pause(true);
                        updateControlButton(true);
                        break;
                    default:
                        break;
                }
            } else {
                // A tap elsewhere on the row plays the link. A completed download plays at once
                // without a network check; anything else needs a connection first, because
                // performAction may create a download and play it.
                final PlayAction action = new PlayAction(this);
                if (action.download == null || action.download.status != Download.Status.COMPLETED) {
                    action.runWithNetworkCheck();
                } else {
                    action.playDownload();
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press offers a single Delete entry, and only when the row has a download.
            if (download == null)
                return false;
            DropDownPopupMenu menu = new DropDownPopupMenu(itemView.getContext(),
                    new DropDownPopupMenu.MenuCallbacks() {
                        @Override
                        public void onMenuOpened(DropDownPopupMenu.MenuCloseEvent menuEvent) {
                        }

                        @Override
                        public void onMenuClosed() { }

                        @Override
                        public boolean onItemSelected(int itemId) {
                            // The holder may be recycled while the menu is open, which clears
                            // download, so it is checked again here.
                            if (download == null)
                                return true;
                            AppServices.getDownloadManager().remove(download);
                            return true;
                        }
                    }, v);
            menu.addItem(R.string.delete_button, R.string.glyph_download_context_menu_delete);
            menu.show();
            return true;
        }
    }

    /**
     * Subscribes itself to the EventBus in its constructor and stays registered until unregister()
     * is called, so every owner must call it. A null download receives events for all downloads;
     * otherwise events for other downloads are dropped. The event type picks the callback:
     * progress, removal, or one of the four state-like events.
     */
    public static class DownloadEventListener {
        public final Download download;
        public final DownloadStateListener listener;

        public DownloadEventListener(Download download, DownloadStateListener listener) {
            this.download = download;
            this.listener = listener;
            EventBus.register(this);
        }

        @Subscribe
        public void onDownloadEvent(DownloadEvent event) {
            if (download != null && event.download != download)
                return;
            if (event instanceof DownloadProgressEvent) {
                listener.onProgressUpdated();
            } else if (event instanceof DownloadStatusEvent) {
                listener.onDownloadStateChanged();
            } else if (event instanceof DownloadConfirmedEvent) {
                listener.onDownloadStateChanged();
            } else if (event instanceof DownloadQueuedEvent) {
                listener.onDownloadStateChanged();
            } else if (event instanceof DownloadRemovedEvent) {
                listener.onDownloadRemoved();
            } else if (event instanceof DownloadPauseReasonChangedEvent) {
                listener.onDownloadStateChanged();
            }
        }

        public void unregister() {
            EventBus.unregister(this);
        }
    }

    /**
     * Callbacks that DownloadEventListener forwards to; rows and ListStateUpdater implement them.
     */
    public interface DownloadStateListener {
        void onProgressUpdated();

        void onDownloadStateChanged();

        void onDownloadRemoved();
    }

    /**
     * Tells createDownloadItem how to go on once the download is ready: HIDE stops after adding
     * it, DOWNLOAD starts it, SCHEDULE_FOR_WIFI starts it waiting for Wi-Fi, and
     * ASK_SCHEDULE_FOR_WIFI may ask the user first.
     */
    public enum DownloadMode {
        HIDE,
        DOWNLOAD,
        SCHEDULE_FOR_WIFI,
        ASK_SCHEDULE_FOR_WIFI,
    }

    /**
     * Reports the player path's play time as statistics events tagged with the view type given at
     * construction.
     */
    public static class PlayDurationListener extends PlaybackDurationReporter {
        public final Browser.ViewType browserType;

        public PlayDurationListener(Browser.ViewType browserType) {
            this.browserType = browserType;
        }

        @Override
        public void reportDuration(MediaTypeMap.MediaType type, long milliseconds) {
            EventBus.post(new MediaDownloadStats.PlayDurationEvent(browserType, type, milliseconds));
        }

    }

    /**
     * Snapshot of a row taken when the action is built. Position, link and private flag are
     * copied, so callbacks that arrive later from dialogs or permission prompts do not depend on
     * the holder, which may be rebound in the meantime.
     */
    public abstract class DownloadAction {
        public final MediaDownloadsFragment fragment = MediaDownloadsFragment.this;
        public final int position;
        public final MediaLink item;
        public final boolean privateTab;

        public DownloadAction(MediaViewHolder holder) {
            position = holder.getAdapterPosition();
            item = holder.item;
            privateTab = holder.privateTab;
        }

        public abstract void performAction();

        public void notifyItemChanged() {
            adapter.notifyItemChanged(position);
        }

        /**
         * Performs the action only when connected. Otherwise the connection-failed dialog gets
         * this method as its retry, so each retry checks the connection again.
         */
        public void runWithNetworkCheck() {
            if (AppServices.getDownloadPrefs().getState().isConnected()) {
                performAction();
            } else {
                AppUtils.showConnectionFailedDialog(getContext(), this::runWithNetworkCheck);
            }
        }
    }

    /**
     * Play request for a row; it starts from the row's current download, which may be null.
     */
    public class PlayAction extends DownloadAction {
        public Download download;

        public PlayAction(MediaViewHolder holder) {
            super(holder);
            this.download = holder.download;
        }

        @Override
        public void performAction() {
            // Without a download, a hidden one is created in HIDE mode so there is something to
            // play. It stays unconfirmed and so keeps the link among the pending items.
            if (download == null) {
                download = createDownload(MediaDownloadsFragment.this, getActivity(), item, privateTab);
            }
            playDownload();
        }

        public final void playDownload() {
            // Type 1 goes to the shared playback queue; any other type opens a player handle whose
            // play time is forwarded to PlayDurationListener.
            if (item.type == 1) {
                // Repeated taps on the row that is already playing do nothing. Otherwise the
                // download becomes currentDownload and the row is refreshed so its spinner shows.
                if (currentDownload != download) {
                    MediaPlaybackManager.QueueEntry request = new MediaPlaybackManager.QueueEntry(download,
                            MediaPlaybackManager.PlaySource.MediaDownload);
                    request.browserSource = getBrowserType();
                    MediaPlaybackManager.getInstance().play(request, new DownloadPlayListener(MediaDownloadsFragment.this, this));
                    currentDownload = download;
                    notifyItemChanged();
                }
            } else {
                final PlayDurationListener listener = new PlayDurationListener(getBrowserType());
                final PlayerFragment.Handle target = (PlayerFragment.Handle) AppUtils.createDownloadPlaybackHandle(AppServices.appContext, download);
                PlayerController player = target.player.controller;
                PlayDurationForwarder forwarder = new PlayDurationForwarder(target, listener);
                player.state.playTimeListener = forwarder;
                target.setPlaybackCallback(new PlayerPlaybackCallback(this));
                // Only when start() succeeds does the player become the child fragment, closed
                // along with this panel, and the start event get posted.
                if (target.start()) {
                    setChildFragment(MediaDownloadsFragment.this, target.player);
                    EventBus.post(new MediaDownloadStats.PlayStartedEvent(getBrowserType()));
                }
            }
        }
    }

    /** The rows' buttons are drawn again once the audio play request has started or failed. */
    public static void onPlayRequestFinished(MediaDownloadsFragment fragment) {
        fragment.adapter.notifyDataSetChanged();
    }

    /**
     * A download that was never confirmed existed only for playback and is removed from the
     * manager; a confirmed one stays. currentDownload is cleared either way.
     */
    public static void clearCurrentDownload(MediaDownloadsFragment fragment) {
        if (fragment.currentDownload != null && !fragment.currentDownload.confirmed) {
            AppServices.getDownloadManager().remove(fragment.currentDownload);
        }
        fragment.currentDownload = null;
    }

    /**
     * Starts a real download for a row once the storage permission is granted.
     */
    public class MobileNetAction extends DownloadAction {
        public MobileNetAction(MediaViewHolder holder) {
            super(holder);
        }

        @Override
        public void performAction() {
            // Read before the permission prompt. With Wi-Fi connected or connecting the download
            // is scheduled for Wi-Fi directly; otherwise ASK_SCHEDULE_FOR_WIFI lets
            // handleDownloadAction decide or ask. A denied permission does nothing.
            final boolean scheduleForWifi = AppServices.getDownloadPrefs().getState().isWifiConnectedOrConnecting();
            requestStoragePermission(new AbstractListener() {
                @Override
                public void onResult(boolean granted) {
                    if (!granted)
                        return;
                    createDownload(MediaDownloadsFragment.this, getActivity(), item, privateTab, scheduleForWifi
                            ? DownloadMode.SCHEDULE_FOR_WIFI : DownloadMode.ASK_SCHEDULE_FOR_WIFI);
                    notifyItemChanged();
                }
            });
        }
    }

    /**
     * Creation for playback only: HIDE mode adds the download without confirming or starting it.
     */
    public final Download createDownload(Context context, MediaLink item, boolean privateTab) {
        return createDownloadItem(context, item, privateTab, DownloadMode.HIDE);
    }

    /**
     * Builds and registers a download, then completes it once the download reports ready.
     */
    public final Download createDownloadItem(final Context context, final MediaLink item,
            final boolean privateTab, final DownloadMode mode) {
        final String name = item.name;
        // The first name is built from the link's own name, URL and MIME type.
        final String path = makeFileName(item.name, item.url, item.mimeType);
        final Download download = newDownloadItem(path, item, privateTab,
                getArguments() != null ? getArguments().getString(REFERRAL_KEY) : null);
        DownloadManager manager = AppServices.getDownloadManager();
        boolean hidden = mode == DownloadMode.HIDE;
        final Runnable deferredAction = new Runnable() {
            @Override
            public void run() {
                // Once the download is ready, the name is rebuilt from the download's URL and MIME
                // type; if it differs, the request is replaced by one with that name in the same
                // parent. Any mode except HIDE then continues in handleDownloadAction.
                final String uniqueName = makeFileNameFor(name, download);
                if (!uniqueName.equals(path)) {
                    final DownloadRequest request = DownloadRequest.resolve(download.request.getParent(), uniqueName);
                    download.setRequest(request);
                }
                if (!hidden) {
                    handleDownloadAction(context, download, mode);
                }
            }
        };
        if (hidden) {
            manager.addDownload(download, true, null);
        } else {
            manager.addDownload(download, true, null);
        }
        // deferredAction is handed to runWhenReady; renaming and starting happen there, not in
        // this method.
        download.runWhenReady(deferredAction);
        return download;
    }

    /**
     * DOWNLOAD and SCHEDULE_FOR_WIFI start right away. Any other mode starts without asking only
     * for a download of known size on a network that is not metered; an unknown size, even on
     * Wi-Fi, or a metered network shows the single-download dialog, whose answer starts, schedules
     * or removes the download.
     */
    public final void handleDownloadAction(Context context, final Download download, DownloadMode mode) {
        if (mode == DownloadMode.DOWNLOAD) {
            startDownload(download, false);
            return;
        }
        if (mode == DownloadMode.SCHEDULE_FOR_WIFI) {
            startDownload(download, true);
            return;
        }
        if (download.hasKnownSize() && !AppServices.getDownloadPrefs().getState().isMetered()) {
            startDownload(download, false);
            return;
        }
        showMobileNetDialog(context, download, 1, new OnResultCallback<MobileNetChoice>() {
            @Override
            public void onResult(MobileNetChoice choice) {
                switch (choice) {
                    case SCHEDULE:
                        startDownloadFor(MediaDownloadsFragment.this, download, true);
                        break;
                    case DOWNLOAD:
                        startDownloadFor(MediaDownloadsFragment.this, download, false);
                        break;
                    case CANCEL:
                        AppServices.getDownloadManager().remove(download);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sets the Wi-Fi flag first, then confirms, unhides and resumes. Confirming takes the link out
     * of getPendingItems and ends the not-started display that updateControlButton gives a
     * playback download.
     */
    public final void startDownload(Download download, boolean scheduleOnly) {
        if (scheduleOnly) {
            download.setWaitingForWifi(true);
        } else {
            download.setWaitingForWifi(false);
        }
        download.confirm(true);
        download.hidden = false;
        download.resume(true);
        EventBus.post(new MediaDownloadStats.DownloadStartedEvent(getBrowserType()));
    }

    /**
     * Defaults to true when the preference was never written.
     */
    public static boolean isPreferHighQuality() {
        return AppServices.getPreferences(PrefCategory.MEDIA_DOWNLOADS)
                .getBoolean("prefer-hq", true);
    }

    public static void requestStoragePermission(AbstractListener listener) {
        AppServices.getPermissionManager().requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", listener,
                R.string.missing_storage_permission);
    }

    /**
     * Statistics for an answer in the mobile-network dialog, with the number of items the dialog
     * covered.
     */
    public static void postScheduleEvent(MediaDownloadsFragment fragment,
            FieldDiff action, long items) {
        EventBus.post(new MediaDownloadStats.ScheduleForWifiDialogEvent(
                fragment.getBrowserType(), action, items));
    }

    public static void startDownloadFor(MediaDownloadsFragment fragment,
            Download download, boolean scheduleOnly) {
        fragment.startDownload(download, scheduleOnly);
    }

    /**
     * Backs the overflow menu built in onCreate. menu is non-null only while the popup is open,
     * and hasItems caches whether any link is pending, so that state can be applied the next time
     * the menu opens.
     */
    public class MenuHandler implements DropDownPopupMenu.MenuCallbacks {
        public DropDownPopupMenu.MenuCloseEvent menu;
        public boolean hasItems;

        @Override
        public void onMenuOpened(DropDownPopupMenu.MenuCloseEvent menu) {
            this.menu = menu;
            refreshMenu();
        }

        @Override
        public void onMenuClosed() {
            menu = null;
        }

        @Override
        public boolean onItemSelected(int itemId) {
            // Selections that arrive after the menu closed are ignored.
            if (menu == null)
                return true;
            switch (itemId) {
                case R.string.media_downloads_download_all:
                    EventBus.post(new MediaDownloadStats.SimpleInteractionEvent(getBrowserType(), BadgeEventType.DOWNLOAD_ALL));
                    onDownloadAll();
                    break;
                case R.string.download_schedule_all:
                    EventBus.post(new MediaDownloadStats.SimpleInteractionEvent(getBrowserType(), BadgeEventType.SCHEDULE_ALL));
                    downloadAll(true);
                    break;
                // The checkbox's new value is read from the open popup's view. The preference is
                // written, and every row rebound, only when the value changed.
                case R.string.media_downloads_prefer_high_quality:
                    final boolean checked = ((DropDownCheckbox)
                            ((DropDownPopupMenu.Popup.Handle) menu).owner.contextMenu.popup.contentView.findViewById(
                                    itemId)).isChecked();
                    EventBus.post(new MediaDownloadStats.HighQualityToggledEvent(getBrowserType(), checked));
                    if (checked != adapter.preferHq) {
                        adapter.preferHq = checked;
                        adapter.notifyDataSetChanged();
                        AppServices.getPreferences(PrefCategory.MEDIA_DOWNLOADS)
                                .edit().putBoolean("prefer-hq", adapter.preferHq)
                                .apply();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        /**
         * Schedules for Wi-Fi instead of asking when Wi-Fi is connected or connecting.
         */
        public final void onDownloadAll() {
            boolean schedule = AppServices.getDownloadPrefs().getState().isWifiConnectedOrConnecting();
            downloadAll(schedule);
        }

        /**
         * Without defer, a missing connection shows the connection-failed dialog, whose retry goes
         * through onDownloadAll and so reads the Wi-Fi state again. With defer, no connection
         * check is made.
         */
        public final void downloadAll(final boolean defer) {
            final boolean networkOk = AppServices.getDownloadPrefs().getState().isConnected();
            if (!defer && !networkOk) {
                AppUtils.showConnectionFailedDialog(getActivity(),
                        this::onDownloadAll);
                return;
            }
            requestStoragePermission(new AbstractListener() {
                @Override
                public void onResult(boolean granted) {
                    if (!granted)
                        return;
                    // After the permission is granted, the links pending at this moment go to
                    // MediaItemsCallback, and onDone clears hasItems and refreshes the menu. A
                    // deferred run passes SCHEDULE_FOR_WIFI straight in; otherwise the batch
                    // dialog asks first, counting the pending links.
                    Context context = getContext();
                    Runnable onDone = new Runnable() {
                        @Override
                        public void run() {
                            hasItems = false;
                            refreshMenu();
                        }
                    };
                    List<GenericPair<Integer, MediaLink>> pending = adapter.getPendingItems();
                    OnResultCallback<DownloadMode> action = new MediaItemsCallback(adapter, pending, context, onDone);
                    if (defer) {
                        action.onResult(DownloadMode.SCHEDULE_FOR_WIFI);
                    } else {
                        showMobileNetDialog(MediaDownloadsFragment.this, context, null, pending.size(),
                                new MobileNetChoiceHandler(adapter, action));
                    }
                }
            });
        }

        public void setHasItems(boolean hasItems) {
            this.hasItems = hasItems;
            refreshMenu();
        }

        /**
         * Works only on an open menu: the checkbox mirrors preferHq, both bulk entries are enabled
         * only when links are pending, and schedule-all is hidden while Wi-Fi is connected or
         * connecting.
         */
        public final void refreshMenu() {
            if (menu == null)
                return;
            boolean hq = adapter.preferHq;
            ((DropDownCheckbox) ((DropDownPopupMenu.Popup.Handle) menu)
                    .owner.contextMenu.popup.contentView.findViewById(R.string.media_downloads_prefer_high_quality)).setChecked(hq);
            ((DropDownPopupMenu.Popup.Handle) menu).setItemEnabled(R.string.media_downloads_download_all, hasItems);
            ((DropDownPopupMenu.Popup.Handle) menu).setItemEnabled(R.string.download_schedule_all, hasItems);
            boolean scheduleForWifi = AppServices.getDownloadPrefs().getState().isWifiConnectedOrConnecting();
            ((DropDownPopupMenu.Popup.Handle) menu).setItemVisible(R.string.download_schedule_all, !scheduleForWifi);
        }
    }

    /**
     * Keeps the menu's hasItems in step with the download manager. It listens to every download
     * through a null filter and merges bursts of state and removal events into one handler post;
     * progress events are ignored because they do not change which links are pending.
     */
    public class ListStateUpdater implements DownloadStateListener, Runnable {
        public boolean scheduled;
        /**
         * Created along with the fragment, so it posts to the looper of the thread that built the
         * fragment.
         */
        public final Handler handler = new Handler();
        public DownloadEventListener statusListener;

        public void scheduleUpdate() {
            statusListener = new DownloadEventListener(null, this);
        }

        @Override
        public void onProgressUpdated() {
        }

        @Override
        public void onDownloadStateChanged() {
            // scheduled stays true until run() starts, so further events in the meantime add no
            // extra posts.
            if (!scheduled) {
                scheduled = true;
                handler.post(this);
            }
        }

        @Override
        public void onDownloadRemoved() {
            if (!scheduled) {
                scheduled = true;
                handler.post(this);
            }
        }

        @Override
        public void run() {
            // Cleared first, so events during or after this run can schedule again; a fragment
            // that is being removed skips the refresh.
            scheduled = false;
            if (isRemoving()) {
                return;
            }
            menuHandler.setHasItems(!adapter.getPendingItems().isEmpty());
        }
    }

    /**
     * Scans all downloads in order and returns the first whose URL equals the link's and whose
     * isDownloadVisible result equals privateTab, or null if none does. item.url must not be null.
     */
    public final Download findDownload(MediaLink item, boolean privateTab) {
        DownloadManager manager = AppServices.getDownloadManager();
        for (Download download : manager.getDownloads()) {
            if (isDownloadVisible(download) != privateTab) {
                continue;
            }
            if (item.url.equals(download.getUrl())) {
                return download;
            }
        }
        return null;
    }

    /**
     * Names a file from the download's own URL and MIME type, with the given name passed as the
     * first argument.
     */
    public static String makeFileNameFor(String fallback, Download download) {
        return makeFileName(fallback, download.getUrl(), download.mimeType);
    }

    public static String makeFileName(String name, String url, String mimeType) {
        return DownloadUtils.buildFileName(name, url, mimeType, false);
    }

    /**
     * A null download means the batch form: the plural message is chosen and filled with items, so
     * 3 links give the plural text with 3. A single download shows its size, or a message without
     * a size, and the count reported to statistics is forced to 1.
     */
    public final void showMobileNetDialog(Context context, Download download, int items,
            OnResultCallback<MobileNetChoice> callback) {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(context);
        Resources res = context.getResources();
        dialog.setTitle(res.getString(R.string.download_mobile_net_title));
        long mbCount = items;
        if (download == null) {
            dialog.setMessage(context.getResources().getQuantityString(
                    R.plurals.download_mobile_net_msg_3,
                    items, items));
        } else {
            mbCount = 1;
            if (download.hasKnownSize()) {
                dialog.setMessage(res.getString(R.string.download_mobile_net_msg_1,
                        Formatter.formatShortFileSize(context, download.totalBytes)));
            } else {
                dialog.setMessage(res.getString(R.string.download_mobile_net_msg_4));
            }
        }
        final long finalSize = mbCount;
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                // The dialog is dismissed before the callback runs. The positive button means
                // DOWNLOAD and the negative one SCHEDULE, each followed by a statistics event, and
                // cancelling gives CANCEL.
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        callback.onResult(MobileNetChoice.DOWNLOAD);
                        postScheduleEvent(MediaDownloadsFragment.this, FieldDiff.DOWNLOAD, finalSize);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        callback.onResult(MobileNetChoice.SCHEDULE);
                        postScheduleEvent(MediaDownloadsFragment.this, FieldDiff.SCHEDULE, finalSize);
                        break;
                    default:
                        break;
                }
            }
        };
        dialog.setPositiveButton(R.string.download_button, listener);
        dialog.setNegativeButton(R.string.download_schedule_for_wifi_1, listener);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                callback.onResult(MobileNetChoice.CANCEL);
                postScheduleEvent(MediaDownloadsFragment.this, FieldDiff.CANCEL, finalSize);
            }
        });
        dialog.display();
    }

    /**
     * Forwards unchanged to the instance method.
     */
    public static void showMobileNetDialog(MediaDownloadsFragment fragment, Context context, Download download,
            int items, OnResultCallback<MobileNetChoice> callback) {
        fragment.showMobileNetDialog(context, download, items, callback);
    }

    public static Download createDownload(MediaDownloadsFragment fragment, Context context, MediaLink item,
                                          boolean privateTab, DownloadMode mode) {
        return fragment.createDownloadItem(context, item, privateTab, mode);
    }

    public static Download createDownload(MediaDownloadsFragment fragment, Context context, MediaLink item,
                                          boolean privateTab) {
        return fragment.createDownload(context, item, privateTab);
    }

    /**
     * Stores the given fragment so close() closes it too, and returns it.
     */
    public static BaseFragment setChildFragment(MediaDownloadsFragment fragment, BaseFragment childFragment) {
        fragment.childFragment = childFragment;
        return childFragment;
    }

    public static Download findDownload(MediaDownloadsFragment fragment, MediaLink item, boolean privateTab) {
        return fragment.findDownload(item, privateTab);
    }

    public static Browser.ViewType getBrowserTypeOf(MediaDownloadsFragment fragment) {
        return fragment.getBrowserType();
    }

    /**
     * Keeps inner_container's top margin equal to the toolbar placeholder's height; the layout
     * params are reapplied only when the value changed, so no needless layout is requested.
     */
    public final void updateInnerMarginTop() {
        final View content = getView().findViewById(R.id.inner_container);
        final View toolbar = content.getRootView().findViewById(R.id.top_toolbar_placeholder);
        final int toolbarHeight = toolbar.getHeight();
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        if (marginParams.topMargin == toolbarHeight) {
            return;
        }
        marginParams.topMargin = toolbarHeight;
        content.setLayoutParams(marginParams);
    }

    /**
     * Measures again after a configuration change, since the toolbar height may differ.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateInnerMarginTop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateInnerMarginTop();
    }

    /**
     * Needs the arguments set by show(), because a null Bundle fails at the next line. The private
     * flag must reach the adapter before any row holder is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        adapter.privateTab = args.getBoolean(PRIVATE_TAB_KEY);
        // Menu item ids are the string resource ids that MenuHandler.onItemSelected and
        // refreshMenu match on; the separator keeps the checkbox apart from the two bulk actions.
        DropDownPopupMenu menu = dialogView.buildView(getContext(), menuHandler);
        menu.addTextItem(R.string.media_downloads_download_all);
        menu.addTextItem(R.string.download_schedule_all);
        menu.addSeparator(0);
        menu.addCheckbox(R.string.media_downloads_prefer_high_quality);
    }
}
