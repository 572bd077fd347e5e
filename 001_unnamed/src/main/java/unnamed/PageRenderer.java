package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.opera.mini.nativc.R;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The player core of a VideoPlayer: one ExoPlayer, the media source it plays, and the
 * PageCallbacks told of its events.
 */
public class PageRenderer {
    public final Context context;
    public final SimpleExoPlayer exoPlayer;
    public final CopyOnWriteArraySet<PageCallbacks> listeners = new CopyOnWriteArraySet<>();
    public final AtomicBoolean stopped = new AtomicBoolean();
    public PlayerStateListener playerListener;
    public MetadataOutput eventListener;
    public MediaSource mediaSource;
    public Surface surface;
    public float volume = 1f;
    /** Whether prepare() starts the source from its default position. */
    public boolean resetPosition = true;
    public boolean hasListener;
    public boolean attached;
    public boolean prepared;
    public boolean released;

    public PageRenderer(Context context) {
        this.context = context;
        this.exoPlayer = new SimpleExoPlayer.Builder(context).build();
        this.exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (hasListener && playerListener != null) {
                    playerListener.onPlayerState(state);
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                for (PageCallbacks callbacks : listeners) {
                    callbacks.onIsPlayingChanged(isPlaying);
                }
            }

            @Override
            public void onRenderedFirstFrame() {
                for (PageCallbacks callbacks : listeners) {
                    callbacks.onRenderedFirstFrame();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                for (PageCallbacks callbacks : listeners) {
                    callbacks.onPlayerError(error);
                }
            }

            @Override
            public void onMetadata(Metadata metadata) {
                if (eventListener != null) {
                    eventListener.onMetadata(metadata);
                }
            }
        });
    }

    public void setHasListener(boolean hasListener) {
        this.hasListener = hasListener;
    }

    public void addCallbacks(PageCallbacks callbacks) {
        this.listeners.add(callbacks);
    }

    public void removeCallbacks(PageCallbacks callbacks) {
        this.listeners.remove(callbacks);
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    /**
     * Null once released.
     */
    public SimpleExoPlayer getPlayer() {
        return this.released ? null : this.exoPlayer;
    }

    public void load(Uri uri) {
        String userAgent = Util.getUserAgent(this.context, this.context.getString(R.string.app_name_title));
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this.context, userAgent);
        this.mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
                .createMediaSource(MediaItem.fromUri(uri));
        this.resetPosition = true;
        prepare();
    }

    public void prepare() {
        if (this.mediaSource == null) {
            return;
        }
        this.exoPlayer.setMediaSource(this.mediaSource, this.resetPosition);
        this.exoPlayer.prepare();
        setPrepared(true);
    }

    public void seekTo(long position) {
        this.exoPlayer.seekTo(position);
    }

    public void seek(long position) {
        this.exoPlayer.seekTo(this.exoPlayer.getCurrentWindowIndex(), position);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady) {
            this.stopped.set(false);
        }
        this.exoPlayer.setPlayWhenReady(playWhenReady);
    }

    public int getBufferPercentage() {
        return this.exoPlayer.getBufferedPercentage();
    }

    public void sendMessage(int trackType, int messageType, Object payload) {
        sendMessage(trackType, messageType, payload, false);
    }

    /**
     * Applies a renderer message: the audio volume or the video surface (the only ones sent).
     * The player applies both on its own thread, so blocking changes nothing here.
     */
    public void sendMessage(int trackType, int messageType, Object payload, boolean blocking) {
        if (this.released) {
            return;
        }
        if (trackType == C.TRACK_TYPE_AUDIO && messageType == Renderer.MSG_SET_VOLUME) {
            this.exoPlayer.setVolume((Float) payload);
        } else if (trackType == C.TRACK_TYPE_VIDEO && messageType == Renderer.MSG_SET_VIDEO_OUTPUT) {
            this.exoPlayer.setVideoSurface((Surface) payload);
        }
    }

    /**
     * The same message, sent at the given time (as Preconditions.now() gives it); the player
     * applies it on its own thread at once.
     */
    public void sendMessage(int trackType, int messageType, Object payload, long time) {
        sendMessage(trackType, messageType, payload, false);
    }

    /**
     * False when it was already released.
     */
    public boolean release() {
        if (this.released) {
            return false;
        }
        this.released = true;
        this.exoPlayer.release();
        return true;
    }
}
