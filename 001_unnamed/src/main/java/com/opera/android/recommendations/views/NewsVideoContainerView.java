/*
 * Hosts an inline video player: a thumbnail with a progress bar and play icon, an optional error
 * view and a container the player is loaded into. play hands that container to a
 * VideoFragmentController with playerCallback, which forwards every event to the caller's listener
 * and then switches between thumbnail, player and error view and toggles the loading indicator.
 * The view can keep a width-to-height ratio during measure and fires a click itself when a touch
 * handled by a child ends without moving beyond touch slop. player and videoId together name the
 * current video and are cleared by reset.
 */
package com.opera.android.recommendations.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.opera.android.custom_views.LayoutDirectionFrameLayout;
import com.opera.mini.nativc.R;

import unnamed.ActivityBase;
import unnamed.PlaybackOptions;
import unnamed.VideoFragmentController;
import unnamed.VideoHost;
import unnamed.VideoLayoutController;
import unnamed.VideoPlayerImpl;

public class NewsVideoContainerView extends LayoutDirectionFrameLayout {
    public interface ContainerListener {
    }
    public ContainerListener listener;
    /**
     * The caller's listener from play; every callback is forwarded to it before this view updates
     * itself.
     */
    public VideoFragmentController.StateListener playerListener;

    public View thumbnail;
    public View errorView;
    public ViewGroup controlContainer;

    public float downX;
    public float downY;
    public float touchSlop;
    /**
     * Set once a touch has moved past touchSlop since ACTION_DOWN, which stops the click on
     * ACTION_UP.
     */
    public boolean moved;
    /**
     * Mirrors whether the progress bar is shown; setLoading keeps it in step with the views.
     */
    public boolean loading;

    public VideoFragmentController player;
    public String videoId;

    public FragmentManager fragmentManager;
    /**
     * A ratio of 0 on either side turns off that axis of the ratio sizing in onMeasure.
     */
    public int ratioWidth, ratioHeight;

    public boolean showPlayIcon = true;
    public final VideoFragmentController.StateListener playerCallback = new VideoFragmentController.StateListener() {
        @Override
        public void onStateChanged(int playerId, VideoFragmentController.PlayerState state,
                VideoPlayerImpl.ErrorReason info) {
            if (playerListener != null) {
                playerListener.onStateChanged(playerId, state, info);
            }
            boolean requiredLoadingState;
            // Switches on the state's position in its enum: 0 shows the thumbnail, 1 and 2 show
            // the thumbnail with loading on, 3 to 5 show the player, 7 shows the error view when
            // info is INTERNAL_ERROR and the player otherwise, and 8 clears everything.
            switch (state.ordinal()) {
                case 0:
                    setPlayerVisible(false);
                    requiredLoadingState = false;
                    break;
                case 1:
                case 2:
                    requiredLoadingState = true;
                    setPlayerVisible(false);
                    break;
                case 3:
                case 4:
                case 5:
                    requiredLoadingState = false;
                    setPlayerVisible(true);
                    break;
                case 6:
                    checkVideoLoaded();
                    requiredLoadingState = false;
                    break;
                case 7:
                    updateState(true, info);
                    requiredLoadingState = false;
                    break;
                case 8:
                    // Cleared after the event has been forwarded above, so the caller still sees
                    // this last state.
                    playerListener = null;
                    reset();
                    requiredLoadingState = false;
                    break;
                default:
                    requiredLoadingState = false;
            }
            // Loading is changed only when it differs, and any state not setting it to true turns
            // it off.
            if (loading != requiredLoadingState) {
                setLoading(requiredLoadingState);
            }
        }

        @Override
        public void onFlagChanged(int flag, boolean isSet) {
            if (playerListener != null) {
                playerListener.onFlagChanged(flag, isSet);
            }
        }

        @Override
        public void onProgress(int sec) {
            if (playerListener != null) {
                playerListener.onProgress(sec);
            }
        }
    };

    public NewsVideoContainerView(Context context) {
        super(context);
        init(context);
    }

    public NewsVideoContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewsVideoContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(ContainerListener listener) {
        this.listener = listener;
    }

    public void play(VideoFragmentController player, String videoId, int startFrom,
                     VideoFragmentController.StateListener listener, PlaybackOptions options) {
        // Asking again for the same player and video does nothing; videoId must not be null, since
        // equals is called on it.
        if (this.player == player && videoId.equals(this.videoId)) return;
        if (this.player != null && this.videoId != null) {
            // The previous video is unloaded before the fields are overwritten, since afterwards
            // its id would be lost.
            this.player.unload(this.videoId);
        }
        this.videoId = videoId;
        this.player = player;
        this.playerListener = listener;
        FragmentManager fm = fragmentManager;
        // Without a manager set through setFragmentManager, the context must be an ActivityBase,
        // otherwise the cast fails.
        if (fm == null) {
            fm = ((ActivityBase) getContext()).getSupportFragmentManager();
        }
        this.player.loadIntoContainer(getControlContainer(), this.videoId, startFrom, fm, playerCallback);
    }

    public void setFragmentManager(FragmentManager manager) {
        fragmentManager = manager;
    }

    public final void updateState(boolean playerVisible, VideoPlayerImpl.ErrorReason info) {
        if (errorView == null) {
            findChildViews();
        }
        // An internal error takes precedence: it shows the error view and hides both thumbnail and
        // player, whatever playerVisible is.
        if (errorView != null && info == VideoPlayerImpl.ErrorReason.INTERNAL_ERROR) {
            errorView.setVisibility(View.VISIBLE);
            getThumbnail().setVisibility(View.GONE);
            getControlContainer().setVisibility(View.GONE);
            return;
        }
        boolean currentlyVisible = controlContainer.getVisibility() != View.GONE;
        // Nothing changes when the player already has the wanted visibility, so repeated states
        // cost no view updates.
        if (currentlyVisible == playerVisible) return;
        getControlContainer().setVisibility(playerVisible ? View.VISIBLE : View.GONE);
        getThumbnail().setVisibility(playerVisible ? View.GONE : View.VISIBLE);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public final void checkVideoLoaded() {
        if (!isPlayingCurrent()) return;
    }

    public final void reset() {
        setPlayerVisible(false);
        player = null;
        videoId = null;
    }

    public final void setLoading(boolean isLoading) {
        if (loading == isLoading) return;
        loading = isLoading;
        View thumbnail = getThumbnail();
        thumbnail.findViewById(R.id.progress_bar)
                .setVisibility(isLoading ? View.VISIBLE : View.GONE);
        if (showPlayIcon) {
            thumbnail.findViewById(R.id.play_icon)
                    .setVisibility(isLoading ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Identifies children by id; any child that is neither the thumbnail nor the error message is
     * taken as the player container and must be a ViewGroup, and with several such children the
     * last one wins.
     */
    public final void findChildViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getId() == R.id.thumbnail) {
                thumbnail = v;
            } else if (v.getId() == R.id.error_message) {
                errorView = v;
            } else {
                controlContainer = (ViewGroup) v;
            }
        }
    }

    public final void setPlayerVisible(boolean visible) {
        updateState(visible, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result;
        try {
            result = super.dispatchTouchEvent(event);
        } catch (NullPointerException e) {
            // A failing dispatch is treated as unhandled.
            result = false;
        }
        // Tracking runs only when a child handled the event, because onTouchEvent here returns
        // false and the view never handles touches itself.
        if (result) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved) {
                    // Compares against the ACTION_DOWN position on each axis; for a slop of 24 px,
                    // a 30 px drag sideways marks the gesture as moved.
                    if (Math.abs(downX - event.getX()) > touchSlop
                            || Math.abs(downY - event.getY()) > touchSlop) {
                        moved = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap that never passed the slop becomes a click on this view, even though a
                // child consumed the touch.
                if (!moved) {
                    if (isClickable()) {
                        performClick();
                    }
                }
                moved = false;
                break;
            }
        }
        return result;
    }

    public final View getThumbnail() {
        if (thumbnail == null) {
            findChildViews();
        }
        return thumbnail;
    }

    public final ViewGroup getControlContainer() {
        if (controlContainer == null) {
            findChildViews();
        }
        return controlContainer;
    }

    public void hidePlayIcon() {
        showPlayIcon = false;
        View icon = getThumbnail().findViewById(R.id.play_icon);
        if (icon != null) {
            icon.setVisibility(GONE);
        }
    }

    public void stopIfActive() {
        VideoFragmentController player = this.player;
        if (player == null) return;
        ViewGroup container = getControlContainer();
        // Releases only while the player is still bound to this view's container, so a player that
        // has moved to another container is left alone.
        if (player.container == container) {
            player.release();
        }
    }

    /**
     * @return Do we have an active player playing the current video.
     */
    public final boolean isPlayingCurrent() {
        VideoFragmentController player = this.player;
        // Current only when the player is ready and its currentUrl equals the id this view last
        // loaded.
        return player != null && player.isPlayerReady()
                && videoId != null
                && videoId.equals(player.currentUrl);
    }

    public void stopVideo() {
        if (videoId != null && player != null) {
            player.unload(videoId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            // The listener must be a VideoHost.ContainerListenerImpl, otherwise the cast throws;
            // when set, any configuration change forces landscape.
            VideoLayoutController controller = VideoHost.getController(((VideoHost.ContainerListenerImpl)listener).outer);
            if (!controller.isLandscape()) {
                controller.switchToLandscape();
            }
        }
    }

    public void setAspectRatio(int numerator, int denominator) {
        // Layout is requested only when the ratio really changes.
        if (ratioWidth != numerator || ratioHeight != denominator) {
            ratioWidth = numerator;
            ratioHeight = denominator;
            requestLayout();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }


    /**
     * Scales the size of originSpec by ifValue / byValue and always returns an EXACTLY spec; for
     * an AT_MOST or EXACTLY height of 360 px and a 16:9 ratio it gives round(360 * 16 / 9) = 640.
     * With an UNSPECIFIED spec, ifValue itself becomes the size.
     */
    public final int computeRatioSpec(int originSpec, int ifValue, int byValue) {
        int modeSize = ifValue;
        int mode = MeasureSpec.getMode(originSpec);
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            int targetSize = MeasureSpec.getSize(originSpec);
            modeSize = Math.round((float) targetSize * ifValue / byValue);
        }
        return MeasureSpec.makeMeasureSpec(modeSize, MeasureSpec.EXACTLY);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // A width that is not exact is derived from the height and then capped by an AT_MOST
        // width; for an AT_MOST width of 1080, an exact height of 720 and 16:9, the 1280 result is
        // cut to 1080.
        if (ratioWidth != 0 && MeasureSpec.getMode(widthSpec) != MeasureSpec.EXACTLY) {
            int derivedSpec = computeRatioSpec(heightSpec, ratioWidth, ratioHeight);
            if (MeasureSpec.getMode(widthSpec) == MeasureSpec.AT_MOST
                    && MeasureSpec.getSize(derivedSpec) > MeasureSpec.getSize(widthSpec)) {
                derivedSpec = MeasureSpec.makeMeasureSpec(
                        MeasureSpec.getSize(widthSpec), MeasureSpec.EXACTLY);
            }
            widthSpec = derivedSpec;
        }
        // Runs after any width change above, so the height is derived from the final width; for an
        // exact width of 1080 and 16:9 that is round(607.5) = 608.
        if (ratioHeight != 0 && MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            heightSpec = computeRatioSpec(widthSpec, ratioHeight, ratioWidth);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
