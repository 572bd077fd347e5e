/*
 * Runs the overlay controls of a fullscreen video player. It inflates either a one-handed layout
 * built around a circular seek bar or a bottom-bar layout, then wires play/pause, seeking, volume,
 * brightness and download widgets to the media player and to the volume and brightness
 * controllers. Timed work goes through a ControllerHandler using message codes 1 (hide controls),
 * 2 (refresh progress) and 3 (check buffering), so showControls, hideControls and the seek
 * listeners coordinate by posting and removing those codes. Touches pass through a GestureDetector
 * whose GestureHandler turns horizontal swipes into seeks and single taps into show/hide toggles.
 * Status events for the bound Download are mapped to DownloadState and redrawn by
 * updateDownloadUi. setLayout runs from the constructor and assigns the views that most other
 * methods dereference.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.math.MathUtils;

import com.opera.android.analytics.AggroMediaPlayerLayout;
import com.opera.android.custom_views.CircularSeekBar;
import com.opera.android.custom_views.StylingImageView;
import com.opera.android.custom_views.VerticalSeekBar;
import com.opera.android.downloads.DownloadManager;
import com.opera.android.downloads.DownloadStatusEvent;
import com.opera.android.mediaplayer.IncrementStatEvent;
import com.opera.android.mediaplayer.OneHandedManipulator;
import com.opera.android.mediaplayer.VideoControllerTouchDelegate;
import com.opera.mini.nativc.R;

import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Overlay of the fullscreen video player with playback, seek, volume,
 * brightness and download controls. Supports one-handed (left or right)
 * and bottom layouts.
 */
public class VideoControllerView extends FrameLayout implements
        VolumeController.VolumeListener,
        BrightnessController.Listener,
        ControlsListener.PlaybackCallbacks {

    /**
     * Cached by getFragment on first lookup; null until then.
     */
    public PlayerFragment fragment;
    /**
     * Assigned from the inflated layout by setLayout; in the bottom layout volumeSeekListener
     * drives the volume from it.
     */
    public VerticalSeekBar audioBar;
    /**
     * The layout currently inflated; setLayout compares against it to avoid inflating the same
     * layout again.
     */
    public ControlsLayout layout;
    /**
     * Either the circular bar of the one-handed layouts or the visible linear bar of the bottom
     * layout; setupProgressBar sets its max to 1000, so its progress is thousandths of the
     * duration.
     */
    public ProgressControl progressBar;
    public VerticalSeekBar brightnessBar;

    /**
     * Set from outside; most playback methods and every ControllerHandler message return early
     * while it is null.
     */
    public MediaController.MediaPlayerControl mediaPlayer;

    /**
     * True between showControls and hideControls; tap handling toggles on it, and the progress
     * refresh loop only reschedules while it is set.
     */
    public boolean controlsVisible;
    public View minMaxButton;
    public View titleLayout;

    public View progressLayout;

    public View swipeSeekLayout;

    public View shadowLeft;
    public View shadowRight;
    public View shadowTop;

    /**
     * True while the user drags the progress bar; updatePosition then returns 0 without touching
     * the bar, so the drag is not overwritten.
     */
    public boolean userSeeking;

    /**
     * Milliseconds. Zero means not fetched yet (updatePosition fetches it then), and a negative
     * value makes formatPosition omit the total.
     */
    public int duration;
    public String durationText;
    /**
     * The layout last requested, even when portrait forced Bottom; onOrientationChanged reapplies
     * it, so returning to landscape restores the chosen layout.
     */
    public ControlsLayout pendingLayout;

    public StylingImageView layoutModeButton;
    public VolumeController volumeController;
    public BrightnessController brightnessController;
    public LevelIndicator levelIndicator;
    public OnResultCallback<Boolean> backCallback;
    /**
     * Receives every formatted time label; setupProgressBar also registers it as the circular
     * bar's label source.
     */
    public final TimeLabelListener timeLabelListener = new TimeLabelListener();
    public View bufferingView;
    /**
     * Holds the view only through a weak reference, so delayed messages still queued do not keep
     * the view alive.
     */
    public final Handler handler = new
            ControllerHandler(this);
    public final DownloadManager downloadManager = AppServices.getDownloadManager();

    public final ListenerSet callbacks = new ListenerSet();

    /**
     * Optional view that showSeekPreview dims to 0.2 alpha during a swipe seek and hideSeekOverlay
     * restores to full alpha.
     */
    public View dimmedView;

    /**
     * Touching the progress area keeps the controls up for another 3 s; returning true consumes
     * the touch so it does not go on to this view's own handling.
     */
    public View.OnTouchListener progressTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch here, including a drag, restarts the 3 s hide timer.
            showControls(3000);
            return true;
        }
    };

    public TextView sizeInfoView;
    public FadeAnimator downloadIconAnimator;
    public View pausedIconView;
    public View downloadIconView;
    public View deleteButton;
    public View downloadLayout;
    public View downloadDoneView;
    /**
     * The state last drawn; updateDownloadUi skips drawing when the new state equals it, unless
     * forced.
     */
    public DownloadState downloadState;
    public Download download;
    /**
     * Registered on the event bus only while a download is bound; bindDownload adds and removes
     * it.
     */
    public DownloadEventHandler downloadEvents;

    public float touchStartValue;

    /**
     * Requests the opposite orientation to the current configuration: landscape asks for portrait,
     * and anything else asks for landscape.
     */
    public BaseClickListener minMaxClick = new BaseClickListener(300) {
        @Override
        public void handleClick(View view) {
            showControls(3000);

            // The cast requires the view to be hosted directly by an Activity context.
            Activity activity = (Activity) getContext();
            int orientation = getResources().getConfiguration().orientation;

            if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                activity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else
                activity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    };

    public BaseClickListener playPauseClick = new BaseClickListener(300) {
        @Override
        public void handleClick(View view) {
            togglePlayback(VideoControllerView.this);
        }
    };

    /**
     * Cycles the layout in enum order with wrap-around; from Bottom (ordinal 2) it gives (2 + 1) %
     * 3 = 0, which is LeftHanded.
     */
    public BaseClickListener layoutClick = new BaseClickListener(300) {
        @Override
        public void handleClick(View view) {
            // In portrait setLayout forces Bottom anyway, so the cycle only changes the screen in
            // landscape.
            setLayout(ControlsLayout.values()[(layout.ordinal() + 1) %
                    ControlsLayout.values().length]);
            showControls(3000);
            IncrementStatEvent.send(IncrementStatEvent.Stat.LayoutIconClick);
        }
    };

    public final GestureHandler gestureListener = new GestureHandler();
    public final BufferingOverlay bufferingOverlay = new BufferingOverlay();
    /**
     * Hides the swipe-seek preview on every finger lift before normal detection, so the preview
     * disappears even when the lift ends no gesture.
     */
    public final GestureDetector gestureDetector = new GestureDetector(getContext(), gestureListener) {
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP)
                hideSeekOverlay();

            return super.onTouchEvent(event);
        }
    };

    /**
     * Because this.layout starts null, the first setLayout call always inflates and binds every
     * view.
     */
    public VideoControllerView(Context context, ControlsLayout layout) {
        super(context);
        setLayout(layout);
    }

    /**
     * Keeps the event subscription matching whether a download is bound, and registers at most one
     * handler however often it is called. It ends with a forced, unanimated redraw so the download
     * UI matches the new binding even if the state looks unchanged.
     */
    public final void bindDownload() {
        if (download == null) {
            if (downloadEvents != null) {
                EventBus.unregister(downloadEvents);
                downloadEvents = null;
            }
        } else {
            if (downloadEvents == null) {
                downloadEvents = new DownloadEventHandler();
                EventBus.register(downloadEvents);
            }

            // With a download bound, its display name or file name replaces any title set from the
            // URL.
            TextView titleView = (TextView) findViewById(R.id.video_title);
            titleView.setText(download.getDisplayNameOrFile());
            download.opened = true;
        }

        // Forced so the views are set even when the mapped state equals the previous one.
        updateDownloadUi(false, true);
    }

    /**
     * Every event reaches the detector, but this view takes the stream from its children only
     * after a horizontal swipe has become a seek, so buttons still get ordinary taps.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return gestureListener.seeking;
    }

    /**
     * Receives events only when no child took the gesture or after interception. ACTION_DOWN is
     * skipped because onInterceptTouchEvent already gave it to the detector, and passing it again
     * would restart the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        // Set before the detector sees the lift, so onSingleTapConfirmed accepts only taps that
        // ended here and not taps that a child consumed.
        if (action == MotionEvent.ACTION_UP)
            gestureListener.tapAllowed = true;
        if (action != MotionEvent.ACTION_DOWN)
            gestureDetector.onTouchEvent(event);

        // During a swipe seek the stream is consumed here and never reaches the default
        // FrameLayout handling.
        if (gestureListener.seeking)
            return true;

        return super.onTouchEvent(event);
    }

    /**
     * Pads the controller root by the stable insets so the controls stay clear of the navigation
     * bar. A black strip is drawn on the inset side, checked in the order right, bottom, left;
     * with no inset the strip is removed.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        int left = insets.getStableInsetLeft();
        int right = insets.getStableInsetRight();
        int bottom = insets.getStableInsetBottom();
        View v = findViewById(R.id.video_controller);
        v.setPadding(left, 0, right, bottom);
        if (right > 0)
            setNavbarBackground(right, Gravity.RIGHT);
        else if (bottom > 0)
            setNavbarBackground(bottom, Gravity.BOTTOM);
        else if (left > 0)
            setNavbarBackground(left, Gravity.LEFT);
        else
            setNavbarBackground(0, 0);
        return insets;
    }

    /**
     * Event subscriber that refreshes the download UI for the bound download.
     */
    public final class DownloadEventHandler {
        @Subscribe
        public void onDownloadStatus(DownloadStatusEvent event) {
            // Events for any other download are ignored by identity comparison.
            if (event.download != download)
                return;

            // A failed download is paused before the redraw.
            if (event.status == Download.Status.FAILED)
                download.pause(true);

            // The redraw is posted to the main thread so the views are only touched there.
            MainThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    refreshDownload(VideoControllerView.this, true);
                }
            });
        }
    }

    /**
     * Not forced, so it redraws only when the mapped DownloadState has changed.
     */
    public static void refreshDownload(VideoControllerView controller, boolean animate) {
        controller.updateDownloadUi(animate, false);
    }

    /**
     * Ends the swipe preview. A buffering spinner that setBuffering held back while the preview
     * was visible is shown now.
     */
    public void hideSeekOverlay() {
        swipeSeekLayout.setVisibility(INVISIBLE);
        if (dimmedView != null)
            dimmedView.setAlpha(1f);
        BufferingOverlay overlay = bufferingOverlay;
        if (overlay.buffering)
            overlay.setBufferingVisible(true);
    }

    /**
     * Runs the three timed message codes against the controller, dropping them once the view is
     * collected or has no player.
     */
    public static class ControllerHandler extends Handler {
        public WeakReference<VideoControllerView> controller;

        public ControllerHandler(VideoControllerView controller) {
            this.controller = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoControllerView target = controller.get();
            if (target == null)
                return;

            MediaController.MediaPlayerControl player = target.mediaPlayer;
            if (player == null)
                return;

            final int MESSAGE_HIDE_CONTROLS = 1;
            final int MESSAGE_DRAW_PROGRESS = 2;
            final int MESSAGE_CHECK_BUFFERING = 3;

            switch (msg.what) {
                case MESSAGE_HIDE_CONTROLS:
                    target.hideControls();
                    break;
                // Refreshes the progress UI and keeps itself going once per second while the
                // controls are visible, the user is not dragging, and the player is playing or the
                // duration is still unknown.
                case MESSAGE_DRAW_PROGRESS: {
                    int position = target.updatePosition();
                    if (!target.userSeeking && target.controlsVisible
                            && (target.mediaPlayer.isPlaying() || target.duration == 0)) {
                        // Aligns the next tick to the next whole second: at position 12345 ms the
                        // delay is 1000 - 345 = 655 ms, landing at 13000 ms.
                        int delay = 1000 - (position % 1000);
                        msg = obtainMessage(MESSAGE_DRAW_PROGRESS);
                        sendMessageDelayed(msg, delay);
                        target.updatePlayPauseIcon();
                    }
                    break;
                }
                // Polls every 100 ms while the position stays equal to the one recorded at the
                // seek. The first change clears the buffering state and stops the polling.
                case MESSAGE_CHECK_BUFFERING: {
                    BufferingOverlay overlay = target.bufferingOverlay;
                    if (player.getCurrentPosition() == overlay.lastPosition)
                        overlay.scheduleCheck();
                    else
                        overlay.setBuffering(false);

                    break;
                }
            }
        }
    }

    /**
     * Hides the min/max button and gives the duration label its right margin; showMinMaxButton
     * undoes both.
     */
    public void applyDurationMargin() {
        if (minMaxButton != null)
            minMaxButton.setVisibility(INVISIBLE);

        TextView durationView = (TextView) findViewById(R.id.video_duration);
        if (durationView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) durationView.getLayoutParams();
            lp.rightMargin = (int) getResources().getDimension(R.dimen.video_controller_duration_margin);
            durationView.setLayoutParams(lp);
        }
    }

    /**
     * Reapplies pendingLayout because setLayout chose Bottom in portrait and the user's layout
     * must return in landscape. The layout-mode button is only shown in landscape, where a choice
     * has an effect.
     */
    public void onOrientationChanged(int orientation) {
        setLayout(pendingLayout);
        showControls(3000);
        layoutModeButton.setVisibility(orientation == Configuration
                .ORIENTATION_LANDSCAPE ? VISIBLE : GONE);
        setupProgressBar(orientation);

        // Explicit screen sizing only happens outside the default controls state, and
        // applyScreenSize only acts below Lollipop.
        if (getFragment().controlsState != PlayerFragment.ControlsState.Default)
            applyScreenSize();
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Returns the formatted position followed by " / " and the cached durationText. A negative
     * duration gives the position alone.
     */
    public final String formatPosition(int position) {
        String current = MediaPlayerUtils.format(position);
        if (duration < 0)
            return current;

        return new StringBuilder(current)
                .append(" / ")
                .append(durationText).toString();
    }

    /**
     * Seeks the player and updates the time label at once. If playback is running, it also arms
     * buffering detection: it records the position, posts the overlay to show the spinner after
     * 250 ms, and polls every 100 ms through message 3. The running flag lets cancelHide remove
     * the posted runnable.
     */
    public static void seekTo(VideoControllerView controller, int position) {
        controller.mediaPlayer.seekTo(position);
        String label = controller.formatPosition(position);
        controller.timeLabelListener.setTimeLabel(label);
        if (controller.mediaPlayer.isPlaying()) {
            BufferingOverlay overlay = controller.bufferingOverlay;
            int lastPosition = controller.mediaPlayer.getCurrentPosition();
            // Clears any detection still pending from an earlier seek before arming a new one.
            overlay.cancelHide();
            overlay.lastPosition = lastPosition;
            controller.postDelayed(overlay, 250);
            overlay.scheduleCheck();
            overlay.running = true;
        }
    }

    /**
     * On grant, marks the download ready, tries to start it and redraws with animation; a denial
     * leaves everything as it was.
     */
    public final void requestStoragePermission() {
        AppServices.getPermissionManager().requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", new AbstractListener() {
            @Override
            public void onResult(boolean allGranted) {
                if (!allGranted)
                    return;

                download.markReady();
                tryStartDownload();
                updateDownloadUi(true, false);
            }
        }, R.string.missing_storage_permission);
    }

    /**
     * Slides the download layout and the delete button out by the title-layout height while the
     * delete button fades out. The background alpha also rises from 0 to the button colour's own
     * alpha. If the delete button is already gone, it only stops the icon animation and hides the
     * done mark.
     */
    public final void hideDownloadButton(int duration) {
        downloadIconAnimator.stop();
        int margin = getResources().getDimensionPixelSize(R.dimen.video_controller_title_layout_height);
        downloadDoneView.setVisibility(GONE);
        if (deleteButton.getVisibility() == GONE)
            return;

        downloadLayout.animate()
                .translationX(margin)
                .setDuration(duration)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The layout returns to its place once the slide ends; only the delete
                        // button stays gone.
                        downloadLayout.setTranslationX(0);
                    }
                });

        deleteButton.animate()
                .translationX(margin)
                .alpha(0f)
                .setDuration(duration)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        deleteButton.setVisibility(GONE);
                    }
                });

        int bgColor = ContextCompat.getColor(getContext(),
                R.color.video_controller_download_button_color);
        final int red = Color.red(bgColor);
        final int green = Color.green(bgColor);
        final int blue = Color.blue(bgColor);

        // Animates just the alpha channel, rebuilding the colour from the fixed red, green and
        // blue each frame.
        ValueAnimator colorFader = ValueAnimator.ofInt(0, Color.alpha(bgColor));
        colorFader.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                downloadLayout.setBackgroundColor(Color.argb((Integer)
                        valueAnimator.getAnimatedValue(), red, green, blue));
            }
        });

        colorFader.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // At the end the plain colour is replaced by the selector drawable so the button
                // has its pressed states again.
                downloadLayout.setBackgroundResource(R.drawable.video_controller_download_selector);
            }
        });

        colorFader.setDuration(duration);
        colorFader.start();
    }

    /**
     * Maps the bound download to a DownloadState and redraws only on change or when forced. No
     * download, or too little storage for it, hides the whole download area. Inactive states
     * (Dummy, Deleted, Failed) slide the delete button out. Active states set the icons, and the
     * first time they appear they slide the delete button in.
     */
    public final void updateDownloadUi(boolean animate, boolean force) {
        DownloadState state = DownloadState.fromDownload(download);
        if (state == downloadState && !force)
            return;

        downloadState = state;

        long total = 0;

        if (download != null) {
            total = download.totalBytes;
            // An unknown total size (0 or less) attaches a size listener so the size can be
            // learned later.
            if (total <= 0)
                download.listeners.add(new DownloadSizeListener(this));
        }

        setSizeInfo(total);

        if (downloadState == null) {
            downloadLayout.setVisibility(GONE);
            return;
        }

        if (!DownloadUtils.hasSpaceFor(getContext(), download.request, download)) {
            downloadLayout.setVisibility(GONE);
            return;
        }

        downloadLayout.setVisibility(VISIBLE);
        // A duration of 0 applies the same end states with no visible animation.
        int duration = animate ? 600 : 0;
        if (!downloadState.isActive()) {
            hideDownloadButton(duration);
            return;
        }

        switch (downloadState) {
            case Deleted:
                break;
            case Paused:
                pausedIconView.setVisibility(VISIBLE);
                downloadIconView.setVisibility(GONE);
                downloadIconAnimator.stop();
                break;
            case Downloading:
                pausedIconView.setVisibility(GONE);
                downloadIconView.setVisibility(VISIBLE);
                downloadIconAnimator.start();
                downloadDoneView.setVisibility(GONE);
                break;
            case Downloaded:
                downloadIconAnimator.stop();
                downloadDoneView.setVisibility(VISIBLE);
        }

        // Runs the reveal only while the delete button is not yet visible, so later changes
        // between active states do not replay it.
        if (deleteButton.getVisibility() != VISIBLE) {
            int margin = getResources().getDimensionPixelSize(R.dimen.video_controller_title_layout_height);
            deleteButton.setVisibility(VISIBLE);
            downloadLayout.setTranslationX(margin);
            getResources().getDimension(R.dimen.video_controller_title_layout_height);
            ViewPropertyAnimator animator = downloadLayout.animate()
                    .translationX(0f);
            animator.setDuration(duration)
                    .setInterpolator(new AccelerateDecelerateInterpolator());

            deleteButton.setTranslationX(margin);
            deleteButton.setAlpha(0f);
            animator = deleteButton.animate()
                    .translationX(0f).alpha(1f);
            animator.setDuration(duration)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();

            int bgColor = ContextCompat.getColor(getContext(),
                    R.color.video_controller_download_button_color);
            final int red = Color.red(bgColor);
            final int green = Color.green(bgColor);
            final int blue = Color.blue(bgColor);

            // The reverse of the fade in hideDownloadButton: the background goes from the button
            // colour's alpha down to transparent.
            ValueAnimator colorFader = ValueAnimator.ofInt(Color.alpha(bgColor), 0);
            colorFader.addUpdateListener(new DownloadButtonColorUpdater(this, red, green, blue));

            colorFader.setDuration(duration);
            colorFader.start();
        }
    }

    /**
     * Sizes of 0 or less hide the label; positive sizes use the platform short file-size
     * formatter.
     */
    public final void setSizeInfo(long size) {
        if (size <= 0) {
            sizeInfoView.setVisibility(GONE);
        } else {
            sizeInfoView.setVisibility(VISIBLE);
            sizeInfoView.setText(Formatter.formatShortFileSize(getContext(), size));
        }
    }

    /**
     * Uses the last path segment without its extension as the title: "/videos/clip.mp4" gives
     * slash index 8 and dot index 12, so "clip". When the path yields nothing, it falls back to
     * the host. An unparseable URL leaves the title unchanged.
     */
    public void setTitleFromUrl(String url) {
        URL parsed = DeviceUtils.parseUrl(url);
        if (parsed == null)
            return;

        String path = parsed.getPath();
        if (!TextUtils.isEmpty(path)) {
            int slashIndex = path.lastIndexOf('/') + 1;
            int extensionIndex = path.lastIndexOf('.');
            // A dot that lies before the last slash belongs to a directory: "/a.b/c" has
            // slashIndex 5 and dot 2, so the segment runs to the end and gives "c".
            if (extensionIndex < slashIndex)
                extensionIndex = path.length();

            // An empty last segment, as in "/dir/", fails this test and falls through to the host.
            if (slashIndex < extensionIndex) {
                ((TextView) findViewById(R.id.video_title))
                        .setText(path.substring(slashIndex, extensionIndex));
                return;
            }
        }

        String host = parsed.getHost();
        if (!TextUtils.isEmpty(host))
            ((TextView) findViewById(R.id.video_title)).setText(host);
    }

    /**
     * Keeps at most one black strip, found by its view id. It is created on first need, resized
     * only when width, height or gravity differ, and removed when the width is 0 or less. Any
     * gravity other than left, right or bottom returns without changes.
     */
    public final void setNavbarBackground(int width, int gravity) {
        View background = findViewById(R.id.navbar_bg);
        if (width <= 0) {
            if (background != null)
                removeView(background);
        } else {
            int w;
            int h;

            switch (gravity) {
                case Gravity.LEFT:
                case Gravity.RIGHT:
                    w = width;
                    h = FrameLayout.LayoutParams.MATCH_PARENT;
                    break;
                case Gravity.BOTTOM:
                    w = FrameLayout.LayoutParams.MATCH_PARENT;
                    h = width;
                    break;
                default:
                    return;
            }

            if (background == null) {
                background = new View(getContext());
                background.setId(R.id.navbar_bg);
                background.setBackgroundColor(0xFF000000);
                addView(background, new FrameLayout.LayoutParams(w, h, gravity));
            } else {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)
                        background.getLayoutParams();
                if (lp.width != w || lp.height != h || lp.gravity != gravity) {
                    lp.width = w;
                    lp.height = h;
                    lp.gravity = gravity;
                    background.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Cancelling first stops a pending fade-out from hiding the strip after it was shown again.
     * Showing is immediate, while hiding waits 500 ms, fades over 300 ms and then sets the strip
     * GONE.
     */
    public final void fadeNavbar(boolean visible) {
        final View background = findViewById(R.id.navbar_bg);
        if (background == null)
            return;

        background.animate().cancel();
        background.setVisibility(VISIBLE);
        if (visible) {
            background.setAlpha(1f);
        } else {
            ViewPropertyAnimator animator = background.animate()
                    .setStartDelay(500)
                    .setDuration(300)
                    .alpha(0f);
            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    background.setVisibility(GONE);
                }
            }).start();
        }
    }

    /**
     * Flips between playing and paused, then refreshes the icon and restarts the 3 s hide timer.
     */
    public static void togglePlayback(VideoControllerView controller) {
        MediaController.MediaPlayerControl player = controller.mediaPlayer;
        if (player == null)
            return;

        if (player.isPlaying())
            player.pause();
        else
            player.start();
        controller.updatePlayPauseIcon();
        controller.showControls(3000);
    }

    /**
     * Rebinds the touch listener only when the progress layout view has changed. It then picks the
     * active bar for the layout; the bottom layout holds a portrait bar and a landscape bar and
     * shows one by orientation.
     */
    public final void setupProgressBar(int orientation) {
        View progressLayout = findViewById(R.id.video_progress_layout);
        if (this.progressLayout != progressLayout) {
            if (this.progressLayout != null)
                this.progressLayout.setOnTouchListener(null);
            this.progressLayout = progressLayout;
            this.progressLayout.setOnTouchListener(progressTouchListener);
        }

        ProgressControl progress;
        switch (layout) {
            case LeftHanded:
            case RightHanded:
                progress = (ProgressControl) progressLayout.findViewById(R.id.video_progress);
                break;

            case Bottom:
                com.opera.android.custom_views.SeekBar progressPort = (com.opera.android.custom_views.SeekBar)
                        progressLayout.findViewById(R.id.video_progress_port);
                com.opera.android.custom_views.SeekBar progressLand = (com.opera.android.custom_views.SeekBar)
                        progressLayout.findViewById(R.id.video_progress);
                com.opera.android.custom_views.SeekBar visibleBar;

                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    progressPort.setVisibility(GONE);
                    progressLand.setVisibility(VISIBLE);
                    visibleBar = progressLand;
                } else {
                    progressLand.setVisibility(GONE);
                    progressPort.setVisibility(VISIBLE);
                    visibleBar = progressPort;
                }
                progress = visibleBar;

                visibleBar.setTheme(com.opera.android.custom_views.SeekBar.ColorTheme.ThemePrimary);

                visibleBar.setTintEnabled(false);

                break;

            default:
                throw new IllegalStateException("Couldn't find video seek bar");
        }

        // Listeners and the label source are moved off the old bar so it can no longer seek, and
        // max 1000 is set once per new bar.
        if (this.progressBar != progress) {
            if (this.progressBar != null) {
                this.progressBar.setOnSeekBarChangeListener(null);
                if (this.progressBar instanceof CircularSeekBar)
                    ((CircularSeekBar) this.progressBar).setLabelSource(null);
            }
            this.progressBar = progress;
            this.progressBar.setOnSeekBarChangeListener(progressListener);
            if (this.progressBar instanceof CircularSeekBar)
                ((CircularSeekBar) this.progressBar).setLabelSource(timeLabelListener);
            this.progressBar.setMax(1000);
        }
    }

    /**
     * Maps a level to the muted, low or full glyph by fraction of the maximum. With max 15, level
     * 0 is muted, 7 (0.47) is low and 8 (0.53) is full. A maximum of 0 always gives muted.
     */
    public final int getVolumeIcon(int level) {
        int maxVolume = volumeController.maxVolume;
        float fraction = maxVolume == 0 ? 0f : (float) level / maxVolume;
        return fraction <= 0 ? R.string.glyph_video_volume_muted :
                fraction > .5f ? R.string.glyph_video_volume : R.string
                        .glyph_video_volume_low;
    }

    /**
     * Records the request, then in landscape posts a layout value matching the choice to the event
     * bus; portrait always uses Bottom. If the resulting layout is already inflated, nothing else
     * happens. Otherwise every child is replaced and all views, listeners and controller bindings
     * are set up again.
     */
    public void setLayout(ControlsLayout layout) {
        pendingLayout = layout;

        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AggroMediaPlayerLayout layoutPref;
            switch (layout) {
                case LeftHanded:
                    layoutPref = AggroMediaPlayerLayout.SECOND;
                    break;

                case RightHanded:
                    layoutPref = AggroMediaPlayerLayout.THIRD;
                    break;

                case Bottom:
                    layoutPref = AggroMediaPlayerLayout.FOURTH;
                    break;

                default:
                    layoutPref = AggroMediaPlayerLayout.FIRST;
                    break;
            }
            EventBus.post(layoutPref);

        } else {
            layout = ControlsLayout.Bottom;
        }

        // Returning here keeps existing views and listeners, but pendingLayout has already been
        // updated.
        if (this.layout == layout)
            return;

        this.layout = layout;

        int layoutId;
        switch (layout) {
            case LeftHanded:
            case RightHanded:
                layoutId = R.layout.video_controller_onehanded;
                break;

            case Bottom:
                layoutId = R.layout.video_controller_bottom;
                break;

            default:
                layoutId = 0;
                break;
        }

        // Every earlier child is dropped, including the navigation-bar strip, which
        // onApplyWindowInsets adds back after the inset request below.
        removeAllViews();

        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);

        // Added before the controls, so the buffering spinner is drawn beneath them.
        bufferingView = inflater.inflate(R.layout
                .fullscreen_media_player_buffering_ui, this, false);
        bufferingView.setVisibility(GONE);
        addView(bufferingView);

        inflater.inflate(layoutId, this, true);

        // Asks for insets again so the newly inflated controller root gets its padding.
        if (isLollipopOrLater())
            requestApplyInsets();

        minMaxButton = findViewById(R.id.video_minmax_button);
        if (minMaxButton != null)
            minMaxButton.setOnClickListener(minMaxClick);

        // Must run before the layout switch below, which casts progressBar to the circular bar in
        // the one-handed layouts.
        setupProgressBar(getResources().getConfiguration().orientation);

        titleLayout = findViewById(R.id.video_title_layout);
        swipeSeekLayout = findViewById(R.id.swipe_seek);
        shadowLeft = findViewById(R.id.video_shadow_left);
        shadowRight = findViewById(R.id.video_shadow_right);
        shadowTop = findViewById(R.id.video_shadow_top);

        layoutModeButton = (StylingImageView) findViewById(R.id.layout_mode);
        layoutModeButton.setOnClickListener(layoutClick);
        switch (this.layout) {
            case LeftHanded:
                layoutModeButton.setImageResource(R.string.glyph_video_layout_left_handed);
                break;

            case RightHanded:
                layoutModeButton.setImageResource(R.string.glyph_video_layout_right_handed);
                break;

            case Bottom:
                layoutModeButton.setImageResource(R.string.glyph_video_layout_bottom);
                break;
        }

        audioBar = (VerticalSeekBar) findViewById(R.id.video_audio_bar);
        brightnessBar = (VerticalSeekBar) findViewById(R.id.video_brightness_bar);

        // Shared by both touch dispatchers of the bottom layout: a tap toggles the controls.
        BaseClickListener controlsClick = new BaseClickListener(300) {
            @Override
            public void handleClick(View v) {
                if (controlsVisible)
                    hideControls();
                else
                    showControls(3000);
            }
        };

        findViewById(R.id.video_back_button)
                .setOnClickListener(new BaseClickListener(300) {
                    @Override
                    public void handleClick(View v) {
                        if (backCallback != null)
                            backCallback.onResult(true);
                    }
                });

        levelIndicator = new LevelIndicator(findViewById(R.id.level_indicator));

        // One-handed layouts: a tap on the circular bar's centre toggles playback, the dialog
        // buttons use mode 1 for left-handed and 2 for right-handed, and the shadow gradient falls
        // on the controls' side.
        switch (this.layout) {
            case LeftHanded:
            case RightHanded:
                ((CircularSeekBar) progressBar).setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togglePlayback(VideoControllerView.this);
                    }
                });

                OneHandedManipulator m = (OneHandedManipulator)
                        findViewById(R.id.brightness);
                m.setIconResource(R.string.glyph_video_brightness);

                // Without a volume controller there is no level to show yet; updateSeekBars also
                // returns early in that case.
                if (volumeController != null)
                    updateVolumeLevel();

                ControlsLayout controlsLayout = this.layout;

                boolean leftHanded = controlsLayout == ControlsLayout.LeftHanded;
                DialogButtonLayout.DialogButtonLayoutHost dialogButtonsHost =
                        (DialogButtonLayout.DialogButtonLayoutHost)
                                findViewById(R.id.video_controller);
                dialogButtonsHost.getDialogButtonLayout().setMode(leftHanded ? 1 : 2);

                findViewById(R.id.video_controls_shadow).setBackgroundResource(
                        controlsLayout == ControlsLayout.LeftHanded
                                ? R.drawable.video_controller_gradient_left
                                : R.drawable.video_controller_gradient_right);

                break;

            // Bottom layout: touch delegates pass drags to the volume and brightness bars, whose
            // thumbs are made transparent.
            case Bottom:
                VideoControllerTouchDelegate volumeDispatcher = (VideoControllerTouchDelegate)
                        findViewById(R.id.video_volume_touch_dispatcher);
                volumeDispatcher.setSeekBar(audioBar);
                volumeDispatcher.setOnClickListener(controlsClick);

                VideoControllerTouchDelegate brightnessDispatcher = (VideoControllerTouchDelegate)
                        findViewById(R.id.video_brightness_touch_dispatcher);
                brightnessDispatcher.setSeekBar(brightnessBar);
                brightnessDispatcher.setOnClickListener(controlsClick);

                View playPauseButton = findViewById(R.id.video_playpause_button);
                playPauseButton.requestFocus();
                playPauseButton.setOnClickListener(playPauseClick);

                audioBar.setThumb(new ColorDrawable(Color.TRANSPARENT));
                brightnessBar.setThumb(new ColorDrawable(Color.TRANSPARENT));

                break;
        }

        // Does nothing until both the volume and brightness controllers are set.
        updateSeekBars();

        downloadLayout = findViewById(R.id.video_download_layout);
        downloadLayout.setOnClickListener(new DownloadClickListener(this));

        deleteButton = findViewById(R.id.video_delete_button);
        deleteButton.setVisibility(GONE);
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        downloadDoneView = findViewById(R.id.video_download_done);

        downloadIconView = findViewById(R.id.video_download_icon);
        pausedIconView = findViewById(R.id.video_download_paused_icon);
        downloadIconAnimator = new FadeAnimator(downloadIconView, .25f, 1f, 500);

        sizeInfoView = (TextView) findViewById(R.id.video_size_info);

        // Runs last because it reads the download views assigned just above.
        bindDownload();
    }

    /**
     * Expects the one-handed layout, where the volume manipulator view exists.
     */
    public static void setVolumeLevel(VideoControllerView controller, int volumeLevel) {
        OneHandedManipulator vm = (OneHandedManipulator)
                controller.findViewById(R.id.volume);
        vm.setIconResource(controller.getVolumeIcon(volumeLevel));
    }

    /**
     * Requires the context to be an ActivityBase whose main fragment container holds the
     * PlayerFragment.
     */
    public final PlayerFragment getFragment() {
        if (fragment == null) {
            ActivityBase activity = (ActivityBase) getContext();
            fragment = (PlayerFragment) activity.getSupportFragmentManager()
                    .findFragmentById(R.id.main_fragment_container);
        }

        return fragment;
    }

    /**
     * Returns 0 without touching the UI when there is no player or the user is dragging. Otherwise
     * it returns the current position after updating bar and label.
     */
    public final int updatePosition() {
        MediaController.MediaPlayerControl player = mediaPlayer;
        if (player == null || userSeeking)
            return 0;

        // The duration is fetched lazily and cached; updateDuration forces a fresh read.
        if (duration == 0) {
            duration = player.getDuration();
            durationText = MediaPlayerUtils.format(duration);
        }

        int position = mediaPlayer.getCurrentPosition();

        if (duration > 0) {
            ProgressControl progressBar = this.progressBar;
            // The long multiply avoids int overflow past about 35.8 minutes; position 30000 of
            // duration 120000 gives 250 of 1000.
            progressBar.setProgress((int) (1000L * position / duration));
        }

        int bufferPercentage = mediaPlayer.getBufferPercentage();
        // The buffer percentage 0–100 is scaled to the 0–1000 range: 45 % becomes 450.
        progressBar.setSecondaryProgress(bufferPercentage * 10);

        String current = formatPosition(position);
        timeLabelListener.setTimeLabel(current);
        return position;
    }

    /**
     * Shows pause while playing and play otherwise, on the circular bar's centre or on the bottom
     * button.
     */
    public final void updatePlayPauseIcon() {
        MediaController.MediaPlayerControl player = mediaPlayer;
        if (player == null)
            return;

        int playPauseResId;
        if (player.isPlaying())
            playPauseResId = R.string.glyph_video_pause;
        else
            playPauseResId = R.string.glyph_video_play;

        switch (layout) {
            case LeftHanded:
            case RightHanded:
                ((CircularSeekBar) progressBar).setIcon(playPauseResId);
                break;

            case Bottom:
                ((StylingImageView) findViewById(R.id.video_playpause_button))
                        .setImageDrawable(GlyphDrawables.loadDrawable(getContext(),
                                playPauseResId));
        }
    }

    /**
     * Only the bottom layout uses the min/max button; this restores the button and the label's
     * zero margin.
     */
    public void showMinMaxButton() {
        if (layout != ControlsLayout.Bottom)
            return;

        if (minMaxButton != null)
            minMaxButton.setVisibility(VISIBLE);

        TextView durationView = (TextView) findViewById(R.id.video_duration);
        if (durationView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) durationView.getLayoutParams();
            lp.rightMargin = 0;
            durationView.setLayoutParams(lp);
        }
    }

    /**
     * From Lollipop on, sizing is handled by insets padding, so this only restores match-parent on
     * older versions.
     */
    public void resetScreenSize() {
        if (isLollipopOrLater())
            return;

        ((FrameLayout) findViewById(R.id.video_controller))
                .setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns false when the downloads folder can neither be written nor created. It then removes
     * a later entry that duplicates this request, makes sure the target file exists, resumes the
     * download if it needs a restart and confirms it once.
     */
    public final boolean tryStartDownload() {
        DownloadRequest folder = LeanplumManager.getSettingsManager().getDownloadsLocation();
        if (folder.exists() ? !folder.canWrite() : !folder.mkdirs())
            return false;

        Download current = download;
        DownloadRequest file = current.request;
        DownloadManager manager = downloadManager;
        // The duplicate search starts just after this download's index; a download not in the list
        // skips the search.
        int indexOf = manager.downloads.indexOf(current);
        Download duplicate;
        if (indexOf < 0)
            duplicate = null;
        else
            duplicate = manager.findDownload(file, indexOf + 1);

        boolean replaceFile = !download.request.equals(file) && file.exists();
        boolean hasDuplicate = duplicate != null && duplicate != download;
        if (hasDuplicate && !replaceFile)
            downloadManager.remove(duplicate);
        if (replaceFile) {
            if (hasDuplicate)
                downloadManager.remove(duplicate);
            file.delete();
        }

        // An existing file is used as is; otherwise createFile runs and a null result means
        // failure.
        if ((!file.exists() ? file.createFile() : file) != null) {
            if (download.needsRestart())
                downloadManager.resume(download);
            Download started = download;
            if (!started.confirmed)
                started.confirm(true);
            return true;
        }
        return false;
    }

    /**
     * Before Lollipop the controller root is sized to the full screen dimensions; later versions
     * return at once.
     */
    public void applyScreenSize() {
        if (isLollipopOrLater())
            return;

        int height = DeviceUtils.getScreenHeight();
        int width = DeviceUtils.getScreenWidth();
        ((FrameLayout) findViewById(R.id.video_controller))
                .setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    /**
     * Always overwrites the cached duration and its text, unlike the lazy read in updatePosition.
     */
    public void updateDuration() {
        duration = mediaPlayer.getDuration();
        durationText = MediaPlayerUtils.format(duration);
    }

    /**
     * Drags on the progress bar seek live while the controls stay up and the refresh loop is
     * paused.
     */
    public SeekBar.OnSeekBarChangeListener progressListener = new SeekBar
            .OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Integer.MAX_VALUE as the timeout keeps the controls up for the whole drag.
            showControls(Integer.MAX_VALUE);

            userSeeking = true;
            // Stops the progress refresh loop so it does not fight the drag.
            handler.removeMessages(2);
            IncrementStatEvent.send(IncrementStatEvent.Stat.SeekFromBar);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean
                fromUser) {
            MediaController.MediaPlayerControl player = mediaPlayer;
            if (player == null)
                return;

            // Changes made from code, such as those from updatePosition, must not seek back into
            // the player.
            if (!fromUser)
                return;

            // Converts thousandths to milliseconds: duration 200000 and progress 250 give 50000.
            long timeMs = (long) duration * progress / 1000L;
            seekTo(VideoControllerView.this, (int) timeMs);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The flag is cleared first so updatePosition draws again, and message 2 then restarts
            // the refresh loop.
            userSeeking = false;
            updatePosition();

            updatePlayPauseIcon();
            showControls(3000);

            // Ensure that progress is properly updated
            handler.sendEmptyMessage(2);
        }
    };

    /**
     * Bottom-layout volume bar: progress is the volume level, because updateSeekBars sets the max
     * to the controller's maximum.
     */
    public SeekBar.OnSeekBarChangeListener volumeSeekListener = new SeekBar
            .OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Cancels a pending hide so the controls stay while dragging; onStopTrackingTouch sets
            // a 3 s hide again.
            handler.removeMessages(1);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (volumeController != null) {
                int currentVolume = seekBar.getProgress();
                volumeController.setVolume(currentVolume);
                levelIndicator.show(getVolumeIcon(currentVolume), currentVolume);
            }

            showAudioControls();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            showControls(3000);
        }
    };

    public SeekBar.OnSeekBarChangeListener brightnessSeekListener = new SeekBar
            .OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            handler.removeMessages(1);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean
                fromUser) {
            if (brightnessController != null) {
                // The progress fraction becomes the brightness, from 0 to 1.
                float brightness = (float) seekBar.getProgress() / seekBar.getMax();
                setBrightness(brightness);
            }
            showBrightnessControls();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            showControls(3000);
        }
    };

    /**
     * Values under 0.01 are raised to 0.01 before they are written as the window's screen
     * brightness. The indicator shows tenths: 0.47 shows as 5.
     */
    public final void setBrightness(float brightness) {
        float value = Math.max(brightness, .01f);
        BrightnessController controller = brightnessController;
        WindowManager.LayoutParams attributes = controller.window.getAttributes();
        attributes.screenBrightness = value;
        controller.window.setAttributes(attributes);
        levelIndicator.show(R.string.glyph_video_brightness, Math.round(value * 10));
    }

    public final void updateVolumeLevel() {
        int currentVolume = volumeController.getVolume();
        OneHandedManipulator vm = (OneHandedManipulator)
                findViewById(R.id.volume);
        vm.setIconResource(getVolumeIcon(currentVolume));
    }

    /**
     * Binds the volume and brightness inputs for the current layout. One-handed layouts get
     * plus/minus manipulators; the bottom layout gets seek bars whose ranges and positions come
     * from the controllers.
     */
    public final void updateSeekBars() {
        if (volumeController == null || brightnessController == null)
            return;

        switch (layout) {
            case LeftHanded:
            case RightHanded:

                updateVolumeLevel();

                OneHandedManipulator.Listener brightnessListener = new OneHandedManipulator.Listener() {

                    @Override
                    public void onMinusClick() {
                        adjust(-.1f);
                    }

                    @Override
                    public void onIconClick() {
                    }

                    @Override
                    public void onPlusClick() {
                        adjust(.1f);
                    }

                    // Steps brightness by the given amount and clamps it to 0–1: from 0.95, plus
                    // gives 1.0.
                    public final void adjust(float diff) {
                        WindowManager.LayoutParams layoutParams = brightnessController.window.getAttributes();
                        float brightness = layoutParams.screenBrightness;

                        // A negative window value means the window follows the system setting, so
                        // the step starts from the system brightness.
                        if (brightness < 0)
                            brightness = brightnessController.getSystemBrightness();

                        brightness = MathUtils.clamp(brightness + diff, 0f, 1f);

                        setBrightness(brightness);
                        showControls(3000);
                    }
                };

                OneHandedManipulator.Listener volumeListener = new OneHandedManipulator.Listener() {
                    @Override
                    public void onMinusClick() {
                        adjust(-1);
                    }

                    // Toggles mute, restoring the volume that was set before muting.
                    @Override
                    public void onIconClick() {
                        VolumeController controller = volumeController;
                        int volume = controller.getVolume();
                        int previousVolume = controller.savedVolume;
                        boolean changed;
                        // Integer.MIN_VALUE marks that no volume is saved. Muting at volume 0
                        // therefore changes nothing, and unmuting restores the saved level and
                        // clears the mark.
                        if (previousVolume == Integer.MIN_VALUE) {
                            changed = false;
                            if (volume != 0) {
                                controller.savedVolume = volume;
                                controller.setVolume(0);
                                changed = true;
                            }
                        } else {
                            controller.setVolume(previousVolume);
                            controller.savedVolume = Integer.MIN_VALUE;
                            changed = true;
                        }

                        if (changed) {
                            int current = volumeController.getVolume();
                            levelIndicator.show(getVolumeIcon(current), current);
                            showControls(3000);
                            setVolumeLevel(VideoControllerView.this, current);
                        }
                    }

                    @Override
                    public void onPlusClick() {
                        adjust(1);
                    }

                    // Steps by whole volume units, clamped to 0..maxVolume, and refreshes both the
                    // indicator and the manipulator icon.
                    public final void adjust(int diff) {
                        int volume = volumeController.getVolume();
                        int maxVolume = volumeController.maxVolume;
                        volume = MathUtils.clamp(volume + diff, 0, maxVolume);

                        volumeController.setVolume(volume);
                        levelIndicator.show(getVolumeIcon(volume), volume);
                        showControls(3000);
                        setVolumeLevel(VideoControllerView.this, volume);
                    }
                };

                OneHandedManipulator m = (OneHandedManipulator) findViewById(R.id.brightness);
                m.setListener(brightnessListener, false);

                m = (OneHandedManipulator) findViewById(R.id.volume);
                m.setListener(volumeListener, true);

                break;

            case Bottom:
                audioBar.setMax(volumeController.maxVolume);
                // The bar is disabled when the controller reports the volume as not controllable.
                audioBar.setEnabled(volumeController.isVolumeControllable());
                audioBar.setProgress(volumeController.getVolume());
                audioBar.setOnSeekBarChangeListener(volumeSeekListener);

                float brightness = brightnessController.getSystemBrightness();
                // The system brightness fraction is scaled to the bar's max; with max 100, 0.5
                // gives 50.
                brightnessBar.setProgress((int) (brightness * brightnessBar.getMax()));
                brightnessBar.setOnSeekBarChangeListener(brightnessSeekListener);

                break;
        }
    }

    /**
     * Refreshes the position first, shows the title, progress and side controls, and restarts the
     * refresh loop through message 2. A non-zero timeout sets when message 1 hides the controls; 0
     * leaves them up until hidden explicitly. The fragment and system UI are switched to displayed
     * only when not already displayed and no fragment overlay is showing.
     */
    public void showControls(int timeout) {
        updatePosition();
        controlsVisible = true;

        titleLayout.setVisibility(VISIBLE);
        progressLayout.setVisibility(VISIBLE);

        handler.removeMessages(1);
        // This 1500 ms hide and the ones queued by showAudioControls and showBrightnessControls
        // are all replaced below by the caller's timeout.
        handler.sendEmptyMessageDelayed(1, 1500);
        shadowTop.setVisibility(VISIBLE);

        showAudioControls();
        showBrightnessControls();

        updatePlayPauseIcon();
        fadeNavbar(true);

        handler.sendEmptyMessage(2);
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, timeout);
        } else {
            handler.removeMessages(1);
        }

        PlayerFragment fragment = getFragment();
        if (fragment.controlsState != PlayerFragment.ControlsState.Displayed
        &&  !fragment.overlay.isShowing()) {
            fragment.controlsState = PlayerFragment.ControlsState.Displayed;
            fragment.controlsHost.update();
            fragment.systemUi.show(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Bottom layout only: makes the volume bar's container and the right shadow opaque and sets a
     * 1500 ms hide.
     */
    public void showAudioControls() {
        if (layout != ControlsLayout.Bottom)
            return;

        ((View) audioBar.getParent()).setAlpha(1f);
        shadowRight.setAlpha(1f);
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1500);
    }

    /**
     * Bottom layout only: the brightness counterpart of showAudioControls, using the left shadow.
     */
    public void showBrightnessControls() {
        if (layout != ControlsLayout.Bottom)
            return;

        ((View) brightnessBar.getParent()).setAlpha(1f);
        shadowLeft.setAlpha(1f);
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1500);
    }

    /**
     * Stops the refresh loop and pending hides and ends any swipe preview. The bottom layout's
     * side bars are faded to alpha 0 and stay in the layout. The fragment is moved to the hidden
     * state only if it is still added and no overlay is showing.
     */
    public void hideControls() {
        titleLayout.setVisibility(INVISIBLE);
        progressLayout.setVisibility(INVISIBLE);
        shadowTop.setVisibility(INVISIBLE);

        handler.removeMessages(2);

        hideSeekOverlay();

        handler.removeMessages(1);
        switch (layout) {
            case LeftHanded:
            case RightHanded:
                break;

            case Bottom:
                ((View) audioBar.getParent()).setAlpha(0f);
                shadowRight.setAlpha(0f);

                ((View) brightnessBar.getParent()).setAlpha(0f);
                shadowLeft.setAlpha(0f);
                break;
        }

        fadeNavbar(false);
        controlsVisible = false;

        PlayerFragment fragment = getFragment();
        if (fragment.controlsState != PlayerFragment.ControlsState.Hidden
                &&  !fragment.overlay.isShowing()
                &&  fragment.isAdded()) {
            fragment.controlsState = PlayerFragment.ControlsState.Hidden;
            fragment.controlsHost.update();
            fragment.systemUi.hide();
        }
    }

    /**
     * Holds the latest label in pendingTitle; the bottom layout also writes it to the duration
     * view.
     */
    public class TimeLabelListener implements CircularSeekBar.LabelSource {
        public String pendingTitle;

        public void setTimeLabel(String title) {
            pendingTitle = title;
            if (layout == ControlsLayout.Bottom)
                ((TextView) findViewById(R.id.video_duration)).setText(pendingTitle);
        }
    }

    /**
     * Tracks buffering after a seek. Posted as a Runnable, it shows the spinner 250 ms after the
     * seek, and message 3 checks whether the position has moved.
     */
    public class BufferingOverlay implements Runnable {
        public boolean running;
        public int lastPosition;
        public boolean buffering;

        public void setBuffering(boolean buffering) {
            cancelHide();
            this.buffering = buffering;
            // The flag is always recorded, but the spinner stays hidden while the swipe preview
            // covers it; hideSeekOverlay shows it afterwards.
            if (buffering && swipeSeekLayout.getVisibility() == VISIBLE)
                return;

            setBufferingVisible(buffering);
        }

        public final void scheduleCheck() {
            handler.sendEmptyMessageDelayed(3, 100);
        }

        public final void setBufferingVisible(boolean buffering) {
            bufferingView.setVisibility(buffering ? VISIBLE : GONE);
        }

        /**
         * Pending message 3 checks are always removed, and the posted runnable only when it is
         * marked running.
         */
        public final void cancelHide() {
            VideoControllerView.this.handler.removeMessages(3);
            if (!running)
                return;

            VideoControllerView.this.removeCallbacks(this);
            running = false;
        }

        /**
         * Fires 250 ms after a seek while the position check is still pending: it shows the
         * spinner and keeps polling.
         */
        @Override
        public void run() {
            setBuffering(true);
            scheduleCheck();
        }
    }

    /**
     * The ordinals matter: isActive and hasStarted test declaration positions, so reordering the
     * constants changes what they return.
     */
    public enum DownloadState {
        Dummy,
        Deleted,
        Failed,
        Paused,
        Downloading,
        Downloaded;

        /**
         * No download gives null, which hides the UI. An unconfirmed download gives Dummy. A
         * download with bytes received or a known size whose file no longer exists gives Deleted.
         */
        public static DownloadState fromDownload(Download download) {
            if (download == null)
                return null;

            if (!download.confirmed)
                return Dummy;

            boolean hasData = download.receivedBytes > 0 || download.totalBytes > 0;
            if (hasData && !download.request.exists())
                return Deleted;

            // This mapping relies on the declaration order of Download.Status. Any ordinal it
            // does not know gives null, which hides the download UI.
            switch (download.status.ordinal()) {
                case 0:
                    return Downloading;
                case 1:
                    return Paused;
                case 2:
                    return Failed;
                case 3:
                    return Downloaded;
                default:
                    return null;
            }
        }

        /**
         * Null is not counted as inactive, so the result is false when no download is bound.
         */
        public static boolean isInactive(DownloadState state) {
            if (state == null)
                return false;

            return !state.isActive();
        }

        /**
         * Ordinals 2 to 5 are Failed, Paused, Downloading and Downloaded.
         */
        public static boolean hasStarted(DownloadState state) {
            if (state == null)
                return false;

            int ordinal = state.ordinal();
            return ordinal == 2 || ordinal == 3 || ordinal == 4 || ordinal == 5;
        }

        /**
         * True for Dummy, Deleted, Failed and Paused; false for null.
         */
        public static boolean isStoppedOrPaused(DownloadState state) {
            if (state == null)
                return false;

            return !state.isActive() || state == Paused;
        }

        /**
         * False only for Dummy, Deleted and Failed (ordinals 0 to 2).
         */
        public boolean isActive() {
            int ordinal = ordinal();
            return ordinal != 0 && ordinal != 1 && ordinal != 2;
        }
    }

    /**
     * Declaration order sets the cycle used by the layout-mode button.
     */
    public enum ControlsLayout {
        LeftHanded, RightHanded, Bottom
    }

    /**
     * Turns gestures on the overlay into swipe seeks and tap toggles. seekArmed marks a down that
     * may start a seek, decided by the first scroll; seeking marks a seek in progress; pxToMs and
     * seekStart map finger travel to a target time.
     */
    public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        public boolean seeking;
        public float pxToMs;
        public boolean seekArmed;
        public boolean tapAllowed;
        public int seekStart;

        /**
         * A down always blocks tap toggling until the lift reaches onTouchEvent. In one-handed
         * layouts a down on the circular bar cannot start a swipe seek, so the bar keeps its own
         * drag.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            tapAllowed = false;

            boolean seekAllowed;
            if (layout == ControlsLayout.Bottom) {
                seekAllowed = true;
            } else {
                float x = e.getX();
                float y = e.getY();
                View c = (CircularSeekBar) VideoControllerView.this.progressBar;

                ViewGroup parent = (ViewGroup) c.getParent();
                // Converts the touch point from this view's coordinates into the circular bar's
                // parent coordinates by subtracting each ancestor's offset.
                while (parent != VideoControllerView.this) {
                    x -= parent.getLeft();
                    y -= parent.getTop();
                    parent = (ViewGroup) parent.getParent();
                }

                seekAllowed = !AppViewUtils.containsPoint(c, x, y);
            }

            // A seek also needs a player and a known positive duration, which keeps the divisions
            // in showSeekPreview safe.
            seekArmed = seekAllowed
                    && VideoControllerView.this.mediaPlayer != null
                    && VideoControllerView.this.duration > 0;
            seeking = false;
            return seekArmed;
        }

        /**
         * The direction is decided once, on the first scroll after a down: only mostly-horizontal
         * movement becomes a seek, and the chance then passes. While seeking, the target follows
         * the total raw-X travel since the down, clamped to 0..duration.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (seekArmed) {
                seekArmed = false;
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    int size = Math.max(getWidth(), getHeight());
                    if (size > 0) {
                        seeking = true;
                        seekStart = mediaPlayer.getCurrentPosition();
                        // The larger view dimension spans 120 s: at 1920 px that is 62.5 ms per
                        // pixel, so a 96 px drag moves 6000 ms.
                        pxToMs = 120000f / size;
                        IncrementStatEvent.send(IncrementStatEvent.Stat.SeekBySwipe);
                    }
                }
            }

            if (!seeking)
                return false;

            int seekEnd = seekStart + (int) ((e2.getRawX() - e1.getRawX()) * pxToMs);
            seekEnd = MathUtils.clamp(seekEnd, 0, duration);

            showSeekPreview(seekEnd, seekEnd - seekStart);

            return true;
        }

        /**
         * Tapping toggles the controls only when the lift reached this view's own onTouchEvent.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!tapAllowed)
                return false;

            if (controlsVisible)
                hideControls();
            else
                showControls(3000);
            return true;
        }

        /**
         * Shows the target time and its signed difference, keeps the progress row up with a 1500
         * ms hide, seeks on each call and moves the bar to match.
         */
        private void showSeekPreview(int timePosition, int diff) {

            progressLayout.setVisibility(VISIBLE);

            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 1500);

            swipeSeekLayout.setVisibility(VISIBLE);
            TextView position = (TextView) swipeSeekLayout.findViewById(R.id.position);
            TextView timeDiff = (TextView) swipeSeekLayout.findViewById(R.id.seek);
            position.setText(MediaPlayerUtils.format(timePosition));
            int roundedSeconds = diff / 1000;
            // The sign comes from whole seconds: a diff of -400 ms gives 0 and no sign, while
            // -2500 ms gives "-".
            String sign = roundedSeconds == 0 ? "" : roundedSeconds > 0 ? "+" : "-";
            timeDiff.setText(String.format("%s%s", sign, MediaPlayerUtils.format(Math.abs(diff))));
            if (dimmedView != null)
                dimmedView.setAlpha(.2f);
            bufferingOverlay.setBufferingVisible(false);

            VideoControllerView.seekTo(VideoControllerView.this, timePosition);
            // Uses the bar's max: time 30000 of duration 120000 with max 1000 gives 250.
            progressBar.setProgress((int) ((long) progressBar.getMax() * timePosition / duration));
        }
    }
}
