/*
 * Coordinates playing downloaded or linked media through a MediaBrowser connection to
 * AudioPlayerService. play() wraps an entry in a PlayRequest. Its run() may wait on
 * DownloadStatusEvents for an unfinished playlist before calling queueAndPlay. queueAndPlay fills
 * the shared AudioQueue, then sends the PLAY_ALL custom action, connecting the browser first when
 * needed; in that case onConnected sends it. The controller callback maps the session's current
 * media id back to a QueueEntry, shows a "playing" toast and reports play durations through
 * EventBus. The pending PlayListener is finished exactly when clearState or notifyPlayStarted
 * runs.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.net.Uri;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.opera.android.browser.Browser;
import com.opera.android.browser.TabMediaPlayDurationEvent;
import com.opera.android.downloads.DownloadManager;
import com.opera.android.downloads.DownloadStatusEvent;
import com.opera.android.downloads.media.MediaDownloadStats.PlayDurationEvent;
import com.opera.android.downloads.media.MediaDownloadStats.PlayStartedEvent;
import com.opera.android.downloads.media.MediaDownloadsFragment;
import com.opera.android.mediaplayer.audio.AudioPlayerService;
import com.opera.android.toasts.Toast;
import com.opera.mini.nativc.R;

import java.io.IOException;

public class MediaPlaybackManager {

    public static MediaPlaybackManager instance;

    /**
     * Lazy singleton without synchronization; it calls MainThreadUtils.initialize() on every call.
     */
    public static MediaPlaybackManager getInstance() {
        MainThreadUtils.initialize();
        if (instance == null)
            instance = new MediaPlaybackManager();
        return instance;
    }

    public MediaBrowserCompat mediaBrowser;
    public MediaControllerCompat mediaController;
    public Activity activity;
    public PlaybackCallback callback;
    public PlayListener playListener;
    public PlayRequest playRequest;

    /**
     * On connect, it builds a controller, sends PLAY_ALL for the queue filled before connect(),
     * and starts listening. A missing controller, a suspended connection or a failed connection
     * all tear the connection down and finish the pending listener.
     */
    public final MediaBrowserCompat.ConnectionCallback browserCallback =
            new MediaBrowserCompat.ConnectionCallback() {

                @Override
                public void onConnected() {
                    mediaController = createMediaController();
                    if (mediaController != null) {
                        mediaController.getTransportControls().sendCustomAction("PLAY_ALL", null);
                        mediaController.registerCallback(controllerCallback);
                        if (callback != null)
                            callback.onControllerConnected();
                    } else {
                        release();
                        clearState();
                    }
                }

                @Override
                public void onConnectionSuspended() {
                    release();
                    clearState();
                }

                @Override
                public void onConnectionFailed() {
                    release();
                    clearState();
                }
            };

    /**
     * Returns null when there is no activity or browser, or when the session token is rejected
     * with a RemoteException.
     */
    public MediaControllerCompat createMediaController() {
        if (activity != null && mediaBrowser != null) {
            try {
                return new MediaControllerCompat(activity, mediaBrowser.getSessionToken());
            } catch (RemoteException ignored) {
                return null;
            }
        }
        return null;
    }

    /**
     * One playable item plus its play-time bookkeeping. A null mediaType is resolved through
     * metadata.buildRequest() when a duration is reported.
     */
    public static class QueueEntry {
        public final Download download;
        public final PlaySource source;
        public final UrlRequest metadata;
        public long playStartTime;
        public boolean playing;
        public Browser.ViewType browserSource;
        public MediaTypeMap.MediaType mediaType;

        public QueueEntry(Download download, PlaySource source) {
            this.download = download;
            this.source = source;
            metadata = UrlRequest.fromSource(download);

            mediaType = null;
        }

        /**
         * URL-based entry. The referer is overwritten only for a non-null origin, and the media
         * type is fixed to AUDIO.
         */
        public QueueEntry(Download download, String url, String origin, String mimeType,
                PlaySource source) {
            this.download = download;
            this.source = source;

            UrlRequest info = UrlRequest.fromUrl(url);
            if (origin != null)
                info.referer = origin;
            info.setMimeType(mimeType);
            metadata = info;

            mediaType = MediaTypeMap.MediaType.AUDIO;
        }

        /**
         * Unchanged states are ignored, so repeated true calls keep the first start time. Example:
         * playing at uptime 10000 and stopped at 25000 posts a 15000 ms duration, using an event
         * type chosen by the entry's source.
         */
        public static void updatePlayState(QueueEntry entry, boolean playing) {
            if (entry.playing == playing)
                return;
            entry.playing = playing;
            long now = SystemClock.uptimeMillis();
            if (playing) {
                entry.playStartTime = now;
            } else {
                long duration = now - entry.playStartTime;
                MediaTypeMap.MediaType mediaType =
                        entry.mediaType != null ? entry.mediaType : entry.metadata.buildRequest();
                switch (entry.source) {
                    case DownloadManager:
                        EventBus.post(
                                new DownloadManager.PlayTimeReporter.DurationEvent(
                                        mediaType, duration));
                        break;
                    case DownloadConfirmation:
                        EventBus.post(new TabMediaPlayDurationEvent(
                                entry.download.getBrowserType(), mediaType, duration));
                        break;
                    case MediaDownload:
                        EventBus.post(new PlayDurationEvent(entry.browserSource, mediaType, duration));
                        break;
                }
            }
        }
    }

    /**
     * running is true while the request is pending. run() clears it first so a second call does
     * nothing, and play() clears it to cancel an older request.
     */
    public class PlayRequest implements Runnable {

        public final QueueEntry entry;
        public boolean running;

        public PlayRequest(QueueEntry entry) {
            this.entry = entry;
        }

        @Subscribe
        public void onDownloadStatus(DownloadStatusEvent event) {
            if (event.download != entry.download
                    || event.status == Download.Status.IN_PROGRESS) {
                return;
            }

            EventBus.unregister(this);
            run();
        }

        public final boolean isUnresolved() {
            return this.entry.metadata.buildRequest() == MediaTypeMap.MediaType.NONE;
        }

        @Override
        public void run() {
            if (!running) {
                return; // Already executed or cancelled.
            }
            // Cleared before any check, so each failure path below leaves the request finished.
            running = false;

            // 1. Check if downloaded file info is extracted and resolved.
            if (this.entry.metadata.buildRequest() == MediaTypeMap.MediaType.NONE) {
                // Nothing more we can do. Play request fails.
                MediaPlaybackManager.this.clearState();
                return;
            }

            // 2. Check if a resolved playlist is downloaded.
            boolean unplayedPlaylist =
                    this.entry.metadata.buildRequest() == MediaTypeMap.MediaType.AUDIO_PLAYLIST
                    && !this.entry.download.isCompleted();
            if (unplayedPlaylist) {
                // If confirmation fails, play request fails.
                if (this.entry.download.status == Download.Status.FAILED
                        || (!this.entry.download.confirmed && !this.entry.download.awaitingConfirmation)) {
                    MediaPlaybackManager.this.clearState();
                    return;
                }

                // Playlist may require confirmation or downloaded first.
                if (!this.running) {
                    // Re-armed so the run() triggered by the next status event can proceed.
                    this.running = true;

                    // Set up listener and unblock the playlist.
                    EventBus.register(this);
                    // Paused downloads are resumed and unconfirmed ones confirmed, with
                    // pausedByUser cleared in both cases, so the status events that wake this
                    // request can arrive.
                    if (this.entry.download.isPaused()) {
                        this.entry.download.pausedByUser = false;
                        this.entry.download.resume(false);
                    }
                    if (!this.entry.download.confirmed) {
                        this.entry.download.pausedByUser = false;
                        this.entry.download.confirm(true);
                    }
                }
                return;
            }

            // The media is resolved and either not a playlist or a playlist that is already
            // downloaded, so it can be queued.
            MediaPlaybackManager.this.queueAndPlay(this.entry);
        }
    }

    public final MediaControllerCompat.Callback controllerCallback =
            new MediaControllerCompat.Callback() {

                // The entry last seen as current, used to close its play time and to tell whether
                // the track changed.
                QueueEntry currentEntry;

                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    // A null state counts as not playing.
                    boolean playing = state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
                    if (playing) {
                        MediaPlaybackManager.this.notifyPlayStarted();
                    }

                    MediaMetadataCompat metadata = mediaController.getMetadata();
                    String mediaId = metadata != null ?
                            metadata.getDescription().getMediaId() : null;
                    // Metadata without an id, or an id missing from the queue, gives a null entry.
                    QueueEntry entry = AudioQueue.getInstance().entries.get(mediaId);
                    if (currentEntry != entry && currentEntry != null)
                        QueueEntry.updatePlayState(currentEntry, false);

                    if (activity != null && entry != null) {
                        // Toasts only when switching to a different download, not on state changes
                        // of the same one. When the title is missing, the last path segment of the
                        // URL is used, and nothing is shown if both are empty.
                        if (currentEntry == null || currentEntry.download != entry.download) {
                            CharSequence title = metadata != null ?
                                    metadata.getText(MediaMetadataCompat.METADATA_KEY_TITLE) : null;
                            boolean noTitle = TextUtils.isEmpty(title);
                            if (noTitle) {
                                // Fall back to the main file name.
                                Uri uri = UrlUtils.parseUri(entry.metadata.getUrl());
                                title = uri != null ? uri.getLastPathSegment() : null;
                                noTitle = TextUtils.isEmpty(title);
                            }
                            if (!noTitle) {
                                Toast.make(activity, activity.getResources().getString(R.string.audio_player_playing, title))
                                        .show(true);
                            }
                        }
                    }

                    // Timing for the new entry starts or stops only after the previous entry was
                    // closed above.
                    currentEntry = entry;
                    if (currentEntry != null)
                        QueueEntry.updatePlayState(currentEntry, playing);
                }

                @Override
                public void onSessionDestroyed() {
                    MediaPlaybackManager.this.release();
                }
            };

    /**
     * Clears all three shared queue collections before filling them. For a playlist, a returned
     * position of 0 finishes the listener via notifyPlayStarted and returns before the service is
     * contacted, and an IOException fails the request.
     */
    public final void queueAndPlay(QueueEntry entry) {
        AudioQueue queue = AudioQueue.getInstance();
        queue.metadataList.clear();
        queue.items.clear();
        queue.entries.clear();
        if (entry.metadata.buildRequest() == MediaTypeMap.MediaType.AUDIO_PLAYLIST) {
            // Extract queue from playlist.
            try {
                int pos = queue.loadPlaylist(entry);
                if (pos == 0) {
                    MediaPlaybackManager.this.notifyPlayStarted();
                    return;
                }
            } catch (IOException ignored) {
                MediaPlaybackManager.this.clearState();
                return;
            }
        } else {
            String title = entry.download.getDisplayNameOrFile();
            // A fresh id from the incremented static counter (for example lastMediaId 4 gives "5")
            // keys both items and entries, so the controller callback can map the session's
            // metadata back to this entry.
            String mediaId = String.valueOf(++AudioQueue.lastMediaId);
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId);
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
            MediaMetadataCompat metadata = builder.build();
            queue.metadataList.add(metadata);
            queue.items.put(mediaId, new AudioQueueItem(mediaId, metadata));
            queue.entries.put(mediaId, entry);
        }

        // A connected browser gets PLAY_ALL now. A browser that exists but is not connected gets
        // nothing here, because onConnected sends it. Without a browser, one is built and
        // connected, which needs a non-null activity.
        if (mediaBrowser != null) {
            if (mediaBrowser.isConnected()) {
                mediaController.getTransportControls().sendCustomAction("PLAY_ALL", null);
            }
        } else
            (mediaBrowser =
                            new MediaBrowserCompat(
                                    activity,
                                    new ComponentName(activity, AudioPlayerService.class),
                                    browserCallback,
                                    null))
                    .connect();
    }

    /**
     * @param playListener if not null - listener will be notified when the play request
     *     finishes.
     */
    public void play(QueueEntry entry, PlayListener playListener) {
        // The previous listener is finished and its item refreshed first. Clearing the old
        // request's running flag makes any pending status event for it a no-op.
        if (this.playListener != null) {
            DownloadPlayListener listener = (DownloadPlayListener) this.playListener;
            MediaDownloadsFragment.onPlayRequestFinished(listener.fragment);
            listener.item.notifyItemChanged();
            this.playListener = null;
        }
        if (playRequest != null) {
            playRequest.running = false;
        }
        playRequest = null;

        this.playListener = playListener;
        playRequest = new PlayRequest(entry);
        if (!playRequest.running) {
            this.playRequest.running = true;

            // An unresolved download may take over the request and run it later.
            if (playRequest.isUnresolved() && playRequest.entry.download.tryRunNow(playRequest)) {
                return;
            }

            // Playing started (or failed) immediately.
            playRequest.run();
        }
    }

    /**
     * Nulls both references so the next queueAndPlay builds and connects a new browser.
     */
    public final void release() {
        if (mediaController != null)
            mediaController.unregisterCallback(controllerCallback);

        if (mediaBrowser != null && mediaBrowser.isConnected())
            mediaBrowser.disconnect();

        mediaBrowser = null;
        mediaController = null;
    }

    public enum PlaySource {
        DownloadManager,
        DownloadConfirmation,
        MediaDownload,
    }

    public interface PlaybackCallback {
        void onControllerConnected();
    }

    public interface PlayListener {
    }

    /**
     * Finishes the pending listener without a play-started event. The listener must be a
     * DownloadPlayListener.
     */
    public void clearState() {
        if (playListener != null) {
            DownloadPlayListener listener = (DownloadPlayListener) playListener;
            MediaDownloadsFragment.onPlayRequestFinished(listener.fragment);
            listener.item.notifyItemChanged();
            playListener = null;
        }
        playRequest = null;
    }

    /**
     * Like clearState, but also posts a PlayStartedEvent with the fragment's browser type.
     */
    public void notifyPlayStarted() {
        if (playListener != null) {
            DownloadPlayListener listener = (DownloadPlayListener) playListener;
            MediaDownloadsFragment.onPlayRequestFinished(listener.fragment);
            listener.item.notifyItemChanged();
            EventBus.post(new PlayStartedEvent(listener.fragment.getBrowserType()));
            playListener = null;
        }
        playRequest = null;
    }
}
