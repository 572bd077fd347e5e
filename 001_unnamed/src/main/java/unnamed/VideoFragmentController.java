/*
 * Drives one embedded video player, shown either as a full-page fragment when no container is
 * given or inline in a caller's ViewGroup, and remembers a playback position per URL. loadUrl and
 * loadIntoContainer go through loadWithContainer to loadPlayer, which creates, moves or reuses the
 * player fragment and initializes the player; VideoSource then hands the player to startPlayback.
 * Inline playback waits while dimmers are registered, the back stack has entries or the tab
 * gallery is shown: pendingFlags records the wait, and refreshPlayer and delayedUpdate resume it.
 * One StateListener gets state changes, and DETACHED when it is replaced or released.
 */
package unnamed;

import androidx.fragment.app.FragmentTransaction;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.opera.android.ShowFragmentOperation;
import com.opera.android.startpage.events.NewsFeedCategoryChangedEvent;
import com.opera.android.tabui.TabGalleryContainer;
import com.opera.android.tabui.TabGalleryController;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoFragmentController {
    private static final String API_KEY = "YOUR_API_KEY";
    /**
     * Bit in playbackFlags that selects the chromeless style, starts playback at position 0 and
     * mutes inline audio while the player is not ready.
     */
    private static final int FLAG_CHROMELESS = 1;
    /**
     * Value put in pendingFlags when a play is held back; it shares the value 1 with
     * FLAG_CHROMELESS, but the two live in different fields.
     */
    private static final int FLAG_PENDING_PLAY = 1;
    /**
     * OR-ed into pendingFlags by refreshPlayer while not visible, so a held-back play becomes 1 |
     * 4 = 5.
     */
    private static final int FLAG_PENDING_PLAY_VISIBLE = 4;
    /**
     * Delay passed to postDelayed when refreshPlayer finds playback ready again and a play is
     * pending.
     */
    private static final int UNMUTE_PLAYBACK_DELAY_MS = 50;
    public boolean hasBackStack;
    /**
     * Added to the dimmer registry only while a fragment is attached inline, and removed by
     * detachFragment.
     */
    public final DimmerRegistry.DimmerListener busListener;
    public String currentUrl;
    /**
     * Playback position per URL; savePosition keeps only positive values, so a missing key means
     * start at 0.
     */
    public final Map<String, Integer> savedPositions;
    /**
     * While true, changeState drops every update; set after a failed loadVideo so FAILED stays
     * reported until a ready startPlayback unlocks it.
     */
    public boolean stateLocked;
    public Context context;
    public VideoPlayerImpl player;
    public final VideoPlayerImpl.Callback noOpCallback;
    public final DimmerRegistry eventBus;
    /**
     * Id of the container holding the inline fragment, or -1 when none is attached; loadPlayer and
     * detachFragment branch on this.
     */
    public int containerId;
    public VideoPlayerImpl.PlayerFragment playerFragment;
    public final Runnable delayedUpdate;
    /**
     * Set when detaching is deferred because the player is ready; cleared when detachFragment runs
     * to its end.
     */
    public boolean detachPending;
    /**
     * Kept after currentUrl is cleared, so getPlayerState can still look up a saved position.
     */
    public String lastUrl;
    public StateListener stateListener;
    public int unusedCounter;
    public ViewGroup container;
    /**
     * Flags from the last load; only the FLAG_CHROMELESS bit is tested.
     */
    public int playbackFlags;
    public final FragmentManager.OnBackStackChangedListener backStackListener;
    public FragmentManager fragmentManager;
    public PlayerState state;
    /**
     * True while the dimmer registry holds any dimmer; seeded in loadPlayer, and it blocks inline
     * playback.
     */
    public boolean hasActiveSources;
    public boolean fragmentAttached;
    /**
     * True only when this controller muted the music stream, so unmuteAudio never unmutes a stream
     * muted elsewhere.
     */
    public boolean volumeMuted;
    public boolean playerReady;
    public boolean tabGalleryVisible;
    /**
     * Nonzero while a play waits for isReadyToPlay; loading a different URL clears it.
     */
    public int pendingFlags;
    public boolean visible;
    public final VideoPlayerImpl.PlaybackListener playbackListener;
    public final EventBusFragment.Callback fragmentCallback;
    public final Runnable tabGalleryReset;
    public int defaultWidth;
    public final VideoPlayerImpl.ErrorListener errorListener;
    public int defaultHeight;
    public final EventSubscriber eventSubscriber;

    public enum PlayerState {
        INITIALIZING,
        LOADING,
        LOADED,
        STARTED,
        PLAYING,
        PAUSED,
        FINISHED,
        FAILED,
        DETACHED,
    }

    /**
     * Receives the initialized player from the fragment and starts playback for whatever
     * currentUrl holds at that moment.
     */
    public class VideoSource implements VideoPlayerImpl.InitializedListener {
        public final String sourceUrl;

        public VideoSource(String url) {
            sourceUrl = url;
        }

        @Override
        public void onInitializationSuccess(VideoPlayerImpl newPlayer) {
            // Must be stored first: startPlayback skips cueVideo and loadVideo while player is
            // null.
            player = newPlayer;
            startPlayback();
        }

        @Override
        public void onPlayingChanged(boolean playing) {
            // Goes through changeState, so these reports are dropped while the state is locked
            // after a load failure.
            changeState(playing ? PlayerState.PLAYING : PlayerState.PAUSED, null);
        }
    }

    public interface StateListener {
        /**
         * previous receives getPlayerState(), which is the current playback position, not a
         * PlayerState.
         */
        void onStateChanged(int previous, PlayerState newState, VideoPlayerImpl.ErrorReason reason);

        void onFlagChanged(int flag, boolean isSet);

        void onProgress(int playerState);
    }

    /**
     * Registered on EventBus by the constructor; reacts to category changes and to tab gallery
     * show and zoom events.
     */
    public class EventSubscriber {

        @Timed
        public void onCategoryChanged(NewsFeedCategoryChangedEvent event) {
            // A category change drops the player entirely, and the listener is told DETACHED.
            VideoFragmentController.this.release();
        }

        @Timed
        public void onTabShown(TabGalleryContainer.ShownEvent event) {
            // Cancels any reset queued by onZoomUp, so the gallery flag is not cleared while the
            // gallery is shown.
            MainThreadUtils.mainHandler.removeCallbacks(VideoFragmentController.this.tabGalleryReset);
            VideoFragmentController.this.tabGalleryVisible = true;
            // With the gallery flag set, refreshPlayer pauses and then releases any player.
            refreshPlayer(VideoFragmentController.this);
        }

        @Timed
        public void onZoomUp(TabGalleryController.OnZoomUpEvent event) {
            // Clears the gallery flag after a delay of event.position + 10; for position 40 the
            // reset runs after 50.
            MainThreadUtils.postDelayed(tabGalleryReset, event.position + 10);
        }
    }

    /**
     * Pops the back stack rather than committing anything; unload uses it to close a full-page
     * player, and a missing or destroyed manager makes it a no-op.
     */
    public static void commitFragmentManager(Fragment fragment) {
        FragmentManager fragmentManager = fragment.getFragmentManager();
        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            fragmentManager.popBackStack();
        }
    }

    public static void releaseController(VideoFragmentController controller) {
        controller.release();
    }

    public static boolean isVisible(VideoFragmentController controller) {
        return controller.visible;
    }

    /**
     * Full-page mode: no container and no fragment manager, so loadPlayer posts a
     * ShowFragmentOperation.
     */
    public void loadUrl(Context context, String url, int flags, StateListener stateListener) {
        loadWithContainer(url, flags, context, null, null, stateListener);
    }

    /**
     * Inline mode: the context comes from the container, and a null fragmentManager makes
     * loadPlayer fall back to the activity's.
     */
    public void loadIntoContainer(ViewGroup container, String url, int flags, FragmentManager fragmentManager,
                                  StateListener stateListener) {
        loadWithContainer(url, flags, container.getContext(), container, fragmentManager, stateListener);
    }

    /**
     * Negative values are clamped to 0 and a missing entry gives 0.
     */
    public final int getSavedPosition(String url) {
        Integer position = savedPositions.get(url);
        if (position != null) {
            return Math.max(position, 0);
        }
        return 0;
    }

    /**
     * The listener gets the current position and the new state; nothing at all happens while
     * locked.
     */
    public final void changeState(PlayerState newState, VideoPlayerImpl.ErrorReason reason) {
        if (!stateLocked) {
            state = newState;
            if (stateListener != null) {
                stateListener.onStateChanged(getPlayerState(), state, reason);
            }
        }
    }

    /**
     * A position of 0 or less removes the entry, so savePosition(u, 0) makes getSavedPosition(u)
     * return 0.
     */
    public final void savePosition(String url, int position) {
        if (position <= 0) {
            savedPositions.remove(url);
        } else {
            savedPositions.put(url, position);
        }
    }

    public final void loadWithContainer(String url, int flags, Context context, ViewGroup container, FragmentManager fragmentManager,
                                   StateListener stateListener) {
        // Context and fragment manager are updated even when the call turns out to be a repeat.
        this.context = context;
        this.fragmentManager = fragmentManager;
        // Same URL, flags, container and listener: nothing else to do.
        if (url.equals(currentUrl) && playbackFlags == flags && this.container == container &&
                this.stateListener == stateListener) {
            return;
        }
        // The old URL's position is saved before currentUrl changes, while the player still holds
        // it.
        savePositionNow();
        // A different listener is told the old video is DETACHED before it is replaced.
        if (this.stateListener != null && this.stateListener != stateListener) {
            this.stateListener.onStateChanged(getPlayerState(), PlayerState.DETACHED, null);
            this.stateListener = null;
        }
        String previousUrl = currentUrl;
        currentUrl = url;
        lastUrl = currentUrl;
        this.stateListener = stateListener;
        playbackFlags = flags;
        // Same URL in the same container, where only flags or listener changed, keeps the running
        // player; a new URL drops any held-back play.
        if (lastUrl.equals(previousUrl)) {
            if (this.container == container) {
                return;
            }
        } else {
            pendingFlags = 0;
        }
        // Reached only for a new URL or a new container, so loadPlayer creates, moves or reuses
        // the fragment.
        this.container = container;
        loadPlayer();
    }

    /**
     * Requires container to be set. The old fragment is removed with commitNow so it is gone
     * before the new one is added; the add itself commits asynchronously.
     */
    public final void attachFragment(FragmentManager fragmentManager, Fragment fragmentToReplace) {
        if (fragmentToReplace != null) {
            FragmentTransaction transaction = fragmentToReplace.getFragmentManager().beginTransaction();
            transaction.remove(fragmentToReplace);
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            transaction.commitNow();
        }
        playerFragment = new VideoPlayerImpl.PlayerFragment();
        fragmentAttached = true;
        playerFragment.callback = fragmentCallback;
        // Recording the id marks inline mode; -1 versus a real id is how detachFragment and
        // loadPlayer tell the modes apart.
        containerId = container.getId();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(container.getId(), playerFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.commit();
    }

    public final void setStateLocked(boolean locked) {
        if (stateLocked != locked) {
            stateLocked = locked;
        }
    }


    /**
     * Acts only when url is the one currently loaded; any other URL is ignored.
     */
    public void unload(String url) {
        if (!url.equals(currentUrl)) {
            return;
        }
        savePositionNow();
        if (stateListener != null) {
            stateListener.onStateChanged(getPlayerState(), PlayerState.DETACHED, null);
            stateListener = null;
        }
        if (player != null) {
            pendingFlags = 0;
            // A ready full-page player is not paused: it leaves fullscreen and is marked for
            // deferred detach, and its fragment stays. Every other player is paused.
            if (!playerReady || (container != null)) {
                player.pause();
            } else {
                player.setFullscreen(false);
                detachPending = true;
                currentUrl = null;
                return;
            }
        }
        // A full-page fragment is closed by popping the back stack; an inline fragment stays in
        // its container.
        if (playerFragment != null && (container == null)) {
            commitFragmentManager(playerFragment);
        }
        currentUrl = null;
    }

    /**
     * Full-page playback needs only an attached, visible fragment; inline playback also needs no
     * dimmers, no back-stack entries and no tab gallery.
     */
    public final boolean isReadyToPlay() {
        return fragmentAttached && visible && (container == null ||
                (!hasActiveSources && !hasBackStack && !tabGalleryVisible));
    }

    /**
     * Re-evaluates playback after a readiness input changes: back stack, dimmers, tab gallery or
     * visibility.
     */
    public static void refreshPlayer(VideoFragmentController controller) {
        if (controller.playerFragment == null) {
            return;
        }
        if (controller.isReadyToPlay()) {
            if (controller.pendingFlags != 0) {
                // Removing before reposting keeps at most one delayedUpdate queued, so a burst of
                // refreshes collapses into a single resume.
                MainThreadUtils.mainHandler.removeCallbacks(controller.delayedUpdate);
                MainThreadUtils.postDelayed(controller.delayedUpdate, UNMUTE_PLAYBACK_DELAY_MS);
            }
            return;
        }
        if (controller.player == null) {
            return;
        }
        // Not ready: the position is saved before the player is paused or released.
        controller.savePositionNow();
        PlayerState state = controller.state;
        // Only an active player with nothing pending is marked for resume, so a second refresh
        // neither pauses again nor overwrites the flags.
        if (controller.pendingFlags == 0 && (state == PlayerState.LOADING || state == PlayerState.LOADED ||
                state == PlayerState.STARTED || state == PlayerState.PLAYING)) {
            controller.pendingFlags = FLAG_PENDING_PLAY;
            try {
                if (controller.player.isPlaying()) {
                    controller.player.pause();
                }
            } catch (IllegalStateException ignore) {
                // An IllegalStateException means the player can no longer be used, so it is
                // dropped and any mute this controller applied is undone.
                controller.player = null;
                controller.unmuteAudio();
            }
        }
        // While the tab gallery is shown the player is released, not just paused; delayedUpdate
        // later finds it null and rebuilds it through loadPlayer.
        if (controller.tabGalleryVisible && controller.player != null) {
            try {
                controller.player.release(true);
            } catch (IllegalStateException ignore) {
            }
            controller.player = null;
            controller.unmuteAudio();
        }
        // Example: pendingFlags 1 while not visible becomes 1 | 4 = 5; any nonzero value still
        // triggers the resume.
        if (!controller.visible && controller.pendingFlags != 0) {
            controller.pendingFlags |= FLAG_PENDING_PLAY_VISIBLE;
        }
    }

    public int getDefaultWidth() {
        // Computed once and cached, with 0 meaning not computed yet; if dpToPx returns 288.75,
        // ceil makes the width 289.
        if (defaultWidth == 0) {
            defaultWidth = (int) Math.ceil(DeviceUtils.dpToPx(110.0f));
        }
        return defaultWidth;
    }

    public int getDefaultHeight() {
        // Same lazy caching as the width, for 200 dp.
        if (defaultHeight == 0) {
            defaultHeight = (int) Math.ceil(DeviceUtils.dpToPx(200.0f));
        }
        return defaultHeight;
    }

    /**
     * Returns a playback position: the live player time, or else the saved position for
     * currentUrl, falling back to lastUrl after unload or release.
     */
    public int getPlayerState() {
        if (player == null) {
            String url = currentUrl;
            if (url == null) {
                url = lastUrl;
            }
            return getSavedPosition(url);
        }
        return player.getCurrentTimeMillis();
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public boolean isPlayerReady() {
        return player != null && playerReady;
    }

    /**
     * Requires a non-null player. The chromeless bit picks the style, and the fullscreen button is
     * shown in both styles.
     */
    public final void applyPlaybackMode() {
        if ((playbackFlags & FLAG_CHROMELESS) != 0) {
            player.setStyle(VideoPlayerImpl.Style.CHROMELESS);
        } else {
            player.setStyle(VideoPlayerImpl.Style.DEFAULT);
        }
        player.setShowFullscreenButton(true);
    }

    /**
     * Mutes the music stream only if it is not already muted and records that in volumeMuted; API
     * 23 and later use ADJUST_MUTE, earlier releases setStreamMute.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final void muteAudio() {
        if (!volumeMuted) {
            AudioManager audioManager = (AudioManager) AppServices.appContext.getSystemService("audio");
            if (!audioManager.isStreamMute(AudioManager.STREAM_MUSIC)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_MUTE, 0);
                } else {
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                }
                volumeMuted = true;
            }
        }
    }

    /**
     * Leaves no URL and no container; if detachFragment defers because the player is ready, the
     * fragment stays until a later detach.
     */
    public final void release() {
        savePositionNow();
        if (stateListener != null) {
            stateListener.onStateChanged(getPlayerState(), PlayerState.DETACHED, null);
            stateListener = null;
        }
        detachFragment();
        currentUrl = null;
        container = null;
    }

    public final void detachFragment() {
        // Audio is restored first, even when detaching is then deferred.
        unmuteAudio();
        if (player != null) {
            // A player that is not ready is saved and released at once; a ready one is only taken
            // out of fullscreen and marked detachPending, with the fragment left in place.
            if (!playerReady) {
                savePositionNow();
                player.release(true);
                player = null;
            } else {
                detachPending = true;
                player.setFullscreen(false);
                return;
            }
        }
        if (playerFragment != null) {
            FragmentManager fragmentManager = playerFragment.getFragmentManager();
            // Cleared first so the removed fragment no longer reports to this controller.
            playerFragment.callback = null;
            // Bus and back-stack listeners are registered only in inline mode, so they are removed
            // only when containerId is set.
            if (containerId != -1) {
                eventBus.listeners.remove(busListener);
            }
            if (fragmentManager != null) {
                if (!fragmentManager.isDestroyed()) {
                    if (containerId != -1) {
                        fragmentManager.removeOnBackStackChangedListener(backStackListener);
                    }
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(playerFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    // The page's own teardown may run after its state was saved.
                    transaction.commitAllowingStateLoss();
                }
            }
            playerFragment = null;
        }
        // Reset so the next loadPlayer sees no inline attachment.
        detachPending = false;
        playerReady = false;
        containerId = -1;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public final void unmuteAudio() {
        if (volumeMuted) {
            AudioManager audioManager = (AudioManager) AppServices.appContext.getSystemService("audio");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_UNMUTE, 0);
            } else {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
            volumeMuted = false;
        }
    }

    public final void loadPlayer() {
        // Blocked inline playback is only marked pending; refreshPlayer and delayedUpdate come
        // back here once the block clears.
        if (container != null && (hasActiveSources || hasBackStack || tabGalleryVisible)) {
            pendingFlags = FLAG_PENDING_PLAY;
            return;
        }
        // Full-page mode: an inline fragment (containerId 0 or more) is detached first, then a
        // fragment is created if needed and shown through a ShowFragmentOperation.
        if (container == null) {
            if (containerId >= 0) {
                detachFragment();
            }
            if (playerFragment == null) {
                changeState(PlayerState.INITIALIZING, null);
                playerFragment = new VideoPlayerImpl.PlayerFragment();
                playerFragment.updateRegistration(true);
                fragmentAttached = true;
                playerFragment.callback = fragmentCallback;
            }
            EventBus.post(ShowFragmentOperation.builderFor(playerFragment).build());
        } else {
            // A container carrying R.id.video gets a generated id, so the fragment is added to an
            // id unique to this view.
            if (container.getId() == R.id.video) {
                container.setId(View.generateViewId());
            }
            // containerId -1 here means any current fragment is full-page, so it is detached
            // before going inline.
            if (containerId == -1) {
                detachFragment();
            }
            FragmentManager fragmentManager = this.fragmentManager;
            if (fragmentManager == null) {
                // Without an explicit manager the context must be an ActivityBase, or the cast
                // throws ClassCastException.
                fragmentManager = ((ActivityBase) context).getSupportFragmentManager();
            }
            // First inline attach: listeners are registered and the blocking flags are seeded from
            // the current dimmers and back stack.
            if (playerFragment == null) {
                changeState(PlayerState.INITIALIZING, null);
                eventBus.listeners.add(busListener);
                fragmentManager.addOnBackStackChangedListener(backStackListener);
                hasActiveSources = !eventBus.dimmers.isEmpty();
                hasBackStack = fragmentManager.getBackStackEntryCount() > 0;
                attachFragment(fragmentManager, null);
            } else if (containerId != container.getId()) {
                changeState(PlayerState.INITIALIZING, null);
                VideoPlayerImpl.PlayerFragment fragmentToReplace = playerFragment;
                fragmentToReplace.callback = null;
                if (player != null) {
                    player.release(true);
                    player = null;
                    unmuteAudio();
                }
                attachFragment(fragmentManager, fragmentToReplace);
            }
        }
        // With no player, initialization completes through VideoSource, which calls startPlayback;
        // an existing player starts right away.
        if (player == null) {
            playerFragment.initialize(API_KEY, new VideoSource(currentUrl));
        } else {
            startPlayback();
        }
    }

    /**
     * Chromeless playback always starts at 0 and forgets the saved position; otherwise a saved
     * 42000 makes cueVideo or loadVideo start at 42000.
     */
    public final void startPlayback() {
        int startingPosition;
        if ((playbackFlags & FLAG_CHROMELESS) != 0) {
            startingPosition = 0;
            savePosition(currentUrl, 0);
        } else {
            startingPosition = getSavedPosition(currentUrl);
        }
        // Not ready: the video is only cued, and the play stays pending until delayedUpdate calls
        // play.
        if (!isReadyToPlay()) {
            pendingFlags = FLAG_PENDING_PLAY;
            applyPlaybackMode();
            try {
                if (player != null) {
                    player.cueVideo(currentUrl, startingPosition);
                }
            } catch (Exception ignore) {
                changeState(PlayerState.FAILED, VideoPlayerImpl.ErrorReason.INTERNAL_ERROR);
            }
        } else {
            // Chromeless inline playback starts muted; any other mode restores audio this
            // controller muted.
            if (isChromeless()) {
                muteAudio();
            } else {
                unmuteAudio();
            }
            pendingFlags = 0;
            applyPlaybackMode();
            // Unlocked before LOADING so this change is delivered even after an earlier failure.
            setStateLocked(false);
            changeState(PlayerState.LOADING, null);
            try {
                if (player != null) {
                    player.loadVideo(currentUrl, startingPosition);
                }
            } catch (Exception ignore) {
                changeState(PlayerState.FAILED, VideoPlayerImpl.ErrorReason.INTERNAL_ERROR);
                // Locking after FAILED keeps later callbacks such as onPlayingChanged from
                // replacing the failure.
                setStateLocked(true);
            }
        }
    }

    /**
     * Only inline, not-ready, chromeless playback is muted on start.
     */
    public final boolean isChromeless() {
        return container != null && !playerReady &&
                (playbackFlags & FLAG_CHROMELESS) != 0;
    }

    /**
     * Skipped after FAILED or FINISHED so a terminal player does not overwrite the remembered
     * position; a position of 0 or less clears the entry.
     */
    public final void savePositionNow() {
        String url = currentUrl;
        if (url != null && player != null && state != PlayerState.FAILED && state != PlayerState.FINISHED) {
            savePosition(url, player.getCurrentTimeMillis());
        }
    }

    public VideoFragmentController(DimmerRegistry bus) {
        // -1 marks no inline fragment. Every listener is built before the subscriber is registered
        // on EventBus, so events arriving at once find them set.
        containerId = -1;
        state = PlayerState.INITIALIZING;
        stateLocked = false;
        noOpCallback = new VideoPlayerImpl.Callback() {
        };
        playbackListener = new VideoPlayerImpl.PlaybackListener() {
            public void onPlaybackChanged(boolean active) {
            }
        };
        errorListener = new VideoPlayerImpl.ErrorListener() {
            public void onError() {
            }
        };
        // Recomputes hasBackStack from the fragment's manager on each change, then re-evaluates; a
        // non-empty back stack blocks inline playback.
        backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (playerFragment == null) {
                    return;
                }
                hasBackStack = playerFragment.getFragmentManager().getBackStackEntryCount() > 0;
                refreshPlayer(VideoFragmentController.this);
            }
        };
        // Identifies this controller to the dimmer registry.
        busListener = new DimmerRegistry.DimmerListener() {
            @Override
            public VideoFragmentController getOwner() {
                return VideoFragmentController.this;
            }
        };
        // Acts only for inline playback with a current URL; if still ready and pending, it
        // rebuilds a released player through loadPlayer or plays the existing one, muting first
        // when chromeless.
        delayedUpdate = new Runnable() {
            @Override
            public void run() {
                if (currentUrl == null) {
                    return;
                }
                if (container == null) {
                    return;
                }
                if (pendingFlags != 0 && isReadyToPlay()) {
                    if (player == null) {
                        loadPlayer();
                    } else {
                        if (isChromeless()) {
                            muteAudio();
                        }
                        pendingFlags = 0;
                        player.play();
                    }
                }
            }
        };
        // Clears the gallery flag and re-evaluates, which can queue delayedUpdate to resume
        // playback.
        tabGalleryReset = new Runnable() {
            @Override
            public void run() {
                tabGalleryVisible = false;
                refreshPlayer(VideoFragmentController.this);
            }
        };
        eventSubscriber = new EventSubscriber();
        fragmentCallback = new FragmentListener(this);
        savedPositions = new HashMap<>();
        eventBus = bus;
        EventBus.register(eventSubscriber);
    }

}
