/*
 * Waits for the first rendered video frame, then unregisters itself and sets the page to Playing,
 * which hides the thumbnail. Returns false for every event.
 */
package unnamed;

import android.media.MediaPlayer;

public class PlaybackStartListener implements MediaPlayer.OnInfoListener {
    public final VideoGalleryPage page;

    public PlaybackStartListener(VideoGalleryPage alias) {
        page = alias;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        boolean rv = false;
        switch(what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                page.mediaPlayer.setOnInfoListener(null);
                page.setState(VideoGalleryPage.PlaybackState.Playing);
                break;
        }
        return rv;
    }
}
