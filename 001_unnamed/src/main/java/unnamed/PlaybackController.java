/*
 * Owns one MediaPlayerWrapper for a UrlRequest and loads the request's URL into it, with the
 * request's headers plus WebView cookies. The media type comes from request.buildRequest at
 * construction and again in ResetTask. setMediaType stores the type, reloads the source, and
 * either reports a display-mode change or resets the type to NONE and calls onFallback. loadSource
 * resets a non-idle player, sets the data source, moves it to Initialized and returns the result
 * of prepare. release frees the underlying player and marks it Invalid, after which loadSource
 * returns false.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.opera.mini.nativc.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Drives one MediaPlayerWrapper for a single UrlRequest and tells the listener about display-mode
 * changes or the need to fall back.
 */
public class PlaybackController implements MediaPlayerWrapper.PlayerStateListener, MediaPlayerWrapper.PlayerErrorListener {
    public final Context context;
    public final UrlRequest request;
    public MediaTypeMap.MediaType mediaType;
    public final MediaPlayerWrapper player;
    public PlaybackListener listener;
    public int lastState;
    public int savedPosition;
    /**
     * ResetTask does nothing unless pending is true, and release clears the flag, so a queued run
     * after release becomes a no-op.
     */
    public final ResetTask resetTask = new ResetTask();
    public Activity activity;
    public final Settings settings = new Settings();
    public int retryCount;
    public int maxRetries;
    public PlaybackController(Context context, UrlRequest request, MediaPlayerWrapper.PlayerSource playerSource) {
        this.context = context;
        this.request = request;
        this.mediaType = request.buildRequest();
        this.player = new MediaPlayerWrapper(this, this, playerSource);
    }
    public Download getDownload() {
        return this.request.source;
    }
    public final void setMediaType(MediaTypeMap.MediaType mediaType) {
        this.mediaType = mediaType;
        // The new type is stored before loading because prepareCurrent reads it to decide whether
        // to show the loading activity.
        if (this.prepareCurrent()) {
            if (PlaybackController.this.listener != null) {
                PlaybackController.this.listener.onDisplayModeChanged(mediaType);
            }
        } else {
            // After a failed load the type drops to NONE before onFallback, so isAudio returns
            // false from then on.
            this.mediaType = MediaTypeMap.MediaType.NONE;
            PlaybackController.this.fallback();
        }
    }
    public void showError(boolean reload) {
        String errorMessage;
        // With reload true the generic playback message is used even for audio. Otherwise isAudio
        // chooses between the audio and video initialization messages.
        if (reload) {
            errorMessage = this.context.getString(R.string.toast_playback_error);
        }
        else if (this.isAudio()) {
            errorMessage = this.context.getString(R.string.toast_audio_initialization_error);
        }
        else {
            errorMessage = this.context.getString(R.string.toast_video_initialization_error);
        }
        // The activity is preferred for showing the error when one is set; otherwise the
        // construction context is used.
        Context context = this.activity != null ? this.activity : this.context;
        MediaPlayerUtils.showPlaybackError(context, this.mediaType, this.request, errorMessage);
    }
    public MediaTypeMap.MediaType getMediaType() {
        return this.mediaType;
    }
    public final boolean loadSource(boolean shouldLoadingActivityBeShown) {
        MediaPlayerWrapper player = this.player;
        Context context = this.context;
        UrlRequest request = this.request;
        String url = request.getUrl();
        if (shouldLoadingActivityBeShown) {
            LoadingActivityHelper.show(url);
        }
        HashMap<String, String> headers = new HashMap<>();
        request.addHeaders(headers);
        MediaPlayerWrapper.State state = player.state;
        boolean result = false;
        // An Invalid player, as left by release, is not touched, and the method returns false.
        if (state != MediaPlayerWrapper.State.Invalid) {
            // Any state other than Idle goes through reset before a new source is set.
            if (state != MediaPlayerWrapper.State.Idle) {
                player.reset();
            }
            Map<String, String> requestHeaders = new HashMap<>(2);
            requestHeaders.putAll(headers);
            // Forward the WebView's cookies unless the request already carries them
            if (!requestHeaders.containsKey("cookie")) {
                String cookie = CookieManager.getInstance().getCookie(url);
                // A null or empty cookie string adds no header.
                if (!TextUtils.isEmpty(cookie)) {
                    requestHeaders.put("cookie", cookie);
                }
            }
            try {
                // The flag is cleared before the call so that only an error reported during this
                // setDataSource, not an older one, aborts the load.
                player.errorTracker.hasError = false;
                player.mediaPlayer.setDataSource(context, Uri.parse(url), requestHeaders);
                if (player.errorTracker.hasError) {
                    return result;
                }
            } catch (IOException | IllegalArgumentException e) {
                return result;
            } catch (IllegalStateException e) {
                player.handleError();
                return result;
            }
            // The state advances only after setDataSource succeeds with no tracked error, and
            // prepare then decides the return value.
            player.setState(MediaPlayerWrapper.State.Initialized);
            result = player.prepare();
        }
        return result;
    }
    public boolean isAudio() {
        MediaTypeMap.MediaType mt = this.mediaType;
        return mt == MediaTypeMap.MediaType.AUDIO;
    }
    public final void fallback() {
        if (this.listener != null) {
            this.listener.onFallback();
        }
    }
    public void release() {
        // Cancels any queued ResetTask run before the player is torn down.
        this.resetTask.pending = false;
        MediaPlayerWrapper player = this.player;
        // This guard makes a second release leave the already released player alone.
        if (player.state != MediaPlayerWrapper.State.Invalid) {
            if (player.active) {
                player.setActive(false);
            }
            player.reset();
            player.mediaPlayer.release();
            player.setState(MediaPlayerWrapper.State.Invalid);
        }
    }
    public void restoreStartPosition() {
        this.player.startAt(this.player.startPosition);
    }
    public boolean prepareCurrent() {
        // Every type other than AUDIO, including NONE, shows the loading activity.
        final boolean shouldLoadingActivityBeShown = this.mediaType != MediaTypeMap.MediaType.AUDIO;
        return this.loadSource(shouldLoadingActivityBeShown);
    }
    public static class Settings {
        public ErrorRecovery errorRecovery;
    }
    public interface PlaybackListener {
        void onDisplayModeChanged(MediaTypeMap.MediaType mediaType);

        void onFallback();
    }
    public class ResetTask implements Runnable {
        public boolean pending;
        public void run() {
            if (!this.pending) {
                return;
            }
            this.pending = false;
            MediaTypeMap.MediaType newMediaType = PlaybackController.this.request.buildRequest();
            // A NONE type from rebuilding the request goes straight to fallback without loading.
            // Any other type goes through setMediaType, which can still fall back if loading
            // fails.
            if (newMediaType == MediaTypeMap.MediaType.NONE) {
                PlaybackController.this.fallback();
            }
            else {
                PlaybackController.this.setMediaType(newMediaType);
            }
        }
    }
    public class GuardedRunnable implements Runnable {
        public final Runnable action;
        public GuardedRunnable(Runnable action) {
            this.action = action;
        }
        public void run() {
            // The wrapped action runs only when loading the current source fails; a successful
            // load returns without running it.
            if (PlaybackController.this.prepareCurrent()) {
                return;
            }
            this.action.run();
        }
    }
}
