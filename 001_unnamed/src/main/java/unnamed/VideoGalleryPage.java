/*
 * A gallery page that plays one video, looping on a TextureView, from a file kept by
 * VideoFileCache. PlaybackState values drive the play button and thumbnail. The button or autoPlay
 * starts a download, the file callback marks it Loaded, and once both a file and a surface texture
 * exist, startPlayback prepares a MediaPlayer asynchronously. Playback starts when preparation
 * ends while the page is visible, or later on onResume, and onPause pauses it. Losing the surface
 * releases the player and clears the state, and load or player errors return to NotLoaded with a
 * toast.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.opera.android.LoadingView;
import com.opera.android.custom_views.AsyncImageView;
import com.opera.android.startpage.imagegallery.VideoView;
import com.opera.mini.nativc.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class VideoGalleryPage extends GalleryPage {

    /**
     * Set by onResume and onPause; onPrepared starts playback only while it is true.
     */
    public boolean visible;
    public View view;
    public VideoView videoView;
    public LoadingIndicator placeholder;
    public LoadingView loadingView;
    public AsyncImageView thumbnail;
    /**
     * Null before the first setState and after reset or surface loss, so the next setState always
     * applies.
     */
    public PlaybackState state;
    /**
     * Non-null from startPlayback until releasePlayer; the surface listener checks it to avoid a
     * second player.
     */
    public MediaPlayer mediaPlayer;
    public Surface surface;
    public boolean autoPlay;
    /**
     * True once the current player finished prepareAsync; setPlaying needs it to start from
     * Loaded.
     */
    private boolean prepared;

    public enum PlaybackState {
        NotLoaded, Loading, Loaded, Playing, Paused, Failed
    }

    public final TextureView.SurfaceTextureListener surfaceListener =
            new TextureView.SurfaceTextureListener() {
                // Starts playback at once if the video is cached and no player exists; otherwise
                // fileCallback starts it after the download.
                public void onSurfaceTextureAvailable(
                        SurfaceTexture surface,
                        int width,
                        int height) {
                    if (mediaPlayer != null) {
                        return;
                    }
                    File file = VideoFileCache.instance.getCachedFile(getContentUrl());
                    if (null != file) {
                        startPlayback(surface, file);
                    }
                }

                public void onSurfaceTextureSizeChanged(
                        SurfaceTexture surface,
                        int width,
                        int height) {
                    // No-op
                }

                // Returning true lets the TextureView release the texture; the state is cleared so
                // the next setState takes effect.
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    releasePlayer();
                    state = null;
                    return true;
                }

                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                    // No-op
                }
            };
    public final VideoFileCache.Callback fileCallback = new VideoFileCache.Callback() {

        // onLoadStateChanged runs first, then onLoadFailed shows the toast, releases any player
        // and returns to NotLoaded.
        public void onFailure() {
            onLoadStateChanged();
            onLoadFailed();
        }

        // If no texture exists yet, playback waits for onSurfaceTextureAvailable, which looks the
        // file up in the cache.
        public void onFileReady(File file) {
            onLoaded();
            SurfaceTexture surface = videoView.getSurfaceTexture();
            if (null != surface) {
                startPlayback(surface, file);
            }
        }
    };
    public final PlayerListener playerListener = new PlayerListener();

    public VideoGalleryPage(GalleryPage.Host butterKnife, GalleryPage.Item galleryParams, ImageViewer.CloseCallback closeCallback, boolean autoPlay) {
        super(butterKnife, galleryParams, closeCallback);
        this.autoPlay = autoPlay;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup container) {
        view = super.createView(layoutInflater, container);

        videoView = (VideoView) view.findViewById(R.id.video);
        videoView.setSurfaceTextureListener(surfaceListener);
        placeholder = new LoadingIndicator();
        placeholder.overlay = null;
        placeholder.drawable = DrawableLoader.getDrawable(view.getContext(), R.drawable.gif);
        loadingView = (LoadingView) view.findViewById(R.id.play_button);
        loadingView.setIndicator(placeholder);
        loadingView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                loadVideo();
            }
        });
        thumbnail = view.findViewById(R.id.thumbnail);
        thumbnail.loadImage(item.thumbnailUri.toString());
        // A cached file goes straight to Loaded; otherwise autoPlay starts the download at once.
        boolean fileExists = null != VideoFileCache.instance.getCachedFile(getContentUrl());
        if (fileExists) {
            onLoaded();
        } else {
            setState(PlaybackState.NotLoaded);
            if (autoPlay) {
                loadVideo();
            }
        }
        return view;
    }

    @Override
    public void reset() {
        // Clearing state makes the next setState apply even if it repeats the old value.
        loaded = false;
        state = null;
    }

    public final void startPlayback(SurfaceTexture surface, File videoFile) {
        // The Surface is kept so that releasePlayer can release it along with the player.
        this.surface = new Surface(surface);
        Closeable resource = null;
        try {
            setState(PlaybackState.Loaded);
            // Reset for the new player; onPrepared sets it again.
            prepared = false;
            mediaPlayer = new MediaPlayer();
            resource = new FileInputStream(videoFile);
            mediaPlayer.setDataSource(((FileInputStream) resource).getFD());
            mediaPlayer.setSurface(this.surface);
            mediaPlayer.setOnErrorListener(playerListener);
            mediaPlayer.setOnPreparedListener(playerListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoView);
            // The video repeats until it is paused or the player is released.
            mediaPlayer.setLooping(true);
            mediaPlayer.prepareAsync();
            // The stream is closed once prepareAsync has been started, and also on both failure
            // paths.
            if (resource != null) {
                try {
                    resource.close();
                } catch (IOException e2) {
                }
            }
        } catch (IOException | IllegalArgumentException | IllegalStateException e3) {
            onLoadFailed();
            if (resource != null) {
                try {
                    resource.close();
                } catch (IOException e4) {
                }
            }
        } catch (Throwable t) {
            if (resource != null) {
                try {
                    resource.close();
                } catch (IOException a) {
                }
            }
            throw t;
        }
    }

    public final void setState(PlaybackState playbackState) {
        if (state != playbackState) {

            // The button is enabled only in NotLoaded.
            loadingView.setEnabled(playbackState == PlaybackState.NotLoaded);

            switch (playbackState) {
                case NotLoaded:
                    loadingView.setEnabled(true);
                    placeholder.updateLayout();
                    break;
                case Loading:
                    loadingView.setEnabled(false);
                    loadingView.show(false);
                    break;
                case Loaded:
                    break;
                case Playing:
                    loadingView.hide(true);
                    break;
                case Paused:
                    break;
                case Failed:
                    break;
            }
            // The thumbnail stays visible in every state but Playing.
            thumbnail.setVisibility(playbackState == PlaybackState.Playing ? View.GONE : View.VISIBLE);
            state = playbackState;
        }
    }

    /**
     * True pauses a playing video; false starts one that is Paused, or Loaded and prepared. Without a player
     * both do nothing.
     */
    public final void setPlaying(boolean visibility) {

        if (mediaPlayer == null) {
            return;
        }

        if (visibility) {
            if (state != PlaybackState.Playing) {
                return;
            }
            setState(PlaybackState.Paused);
            mediaPlayer.pause();
            return;
        }

        // Starting needs Paused, or Loaded with preparation done; Loading, NotLoaded, Failed,
        // Playing and null all return here.
        if (state != PlaybackState.Paused && (state != PlaybackState.Loaded || !prepared)) {
            return;
        }

        // The state becomes Playing only when the first frame renders, through
        // PlaybackStartListener.
        mediaPlayer.setOnInfoListener(new PlaybackStartListener(this));
        mediaPlayer.start();
    }

    @Override
    public String getContentUrl() {
        return item.videoUri.toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.news_feed_image_viewer_video_page;
    }

    @Override
    public void onPause() {
        visible = false;
        // Leaving the page pauses a playing video; the player and prepared flag stay for onResume.
        setPlaying(true);
    }

    @Override
    public void onResume() {

        visible = true;
        setPlaying(false);
    }

    public final void releasePlayer() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // The fields are nulled so that a new surface can create a fresh player.
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    public final void onLoadFailed() {
        Toast.makeText(view.getContext(), R.string.image_gallery_image_load_fail, Toast.LENGTH_SHORT).show();
        releasePlayer();
        setState(PlaybackState.NotLoaded);
    }

    public final void onLoaded() {
        loaded = true;
        onLoadStateChanged();
        setState(PlaybackState.Loaded);
    }

    public final void loadVideo() {

        setState(PlaybackState.Loading);

        VideoFileCache fileLoader = VideoFileCache.instance;
        String contentId = getContentUrl();
        VideoFileCache.Callback fileCallback = this.fileCallback;
        fileLoader.ensureInitialized();
        // In the ready branch, a null active connection fails at once, a cached file is used
        // directly, and otherwise a DownloadTask is queued; fileCallback gets the outcome.
        if (CoroutineUtils.isReady(true)) {
            if (CoroutineUtils.getActiveConnection(true) == null) {
                fileCallback.onFailure();
            } else {
                File file = fileLoader.getCachedFile(contentId);
                if (null != file) {
                    fileCallback.onFileReady(file);
                } else {
                    TaskQueue client = AppServices.getTaskQueue();
                    VideoFileCache.DownloadTask worker = fileLoader.new DownloadTask(contentId, fileCallback);
                    ((TaskQueueImpl) client).enqueue(worker);
                }
            }
        } else {
            // Not ready yet: keep the download until it can start
            if (null == fileLoader.pendingDownloads) {
                // The list is created on first use.
                fileLoader.pendingDownloads = new ArrayList();
            }
            fileLoader.pendingDownloads.add(fileLoader.new DownloadTask(contentId, fileCallback));
        }
    }

    /**
     * The same start as setPlaying(false) but without its state checks; called from onPrepared.
     */
    public final void startPlayer() {
        mediaPlayer.setOnInfoListener(new PlaybackStartListener(this));
        mediaPlayer.start();
    }

    public class PlayerListener implements
            MediaPlayer.OnErrorListener,
            MediaPlayer.OnPreparedListener
    {
        /**
         * Any player error shows the load error, releases the player and returns to NotLoaded;
         * returning false marks the error as unhandled.
         */
        public boolean onError(MediaPlayer player, int what, int extra) {

            onLoadFailed();
            return false;
        }

        /**
         * If the page is hidden, prepared stays set and onResume starts playback through
         * setPlaying(false) from Loaded.
         */
        public void onPrepared(MediaPlayer player) {
            prepared = true;
            if (visible) {
                startPlayer();
            }
        }
    }
}
