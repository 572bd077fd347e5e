package unnamed;

import com.opera.android.downloads.media.MediaDownloadsFragment;

/**
 * Hears when the audio play request of a media download's row has finished.
 */
public class DownloadPlayListener implements MediaPlaybackManager.PlayListener {
    public final MediaDownloadsFragment fragment;
    public final MediaDownloadsFragment.PlayAction item;

    public DownloadPlayListener(MediaDownloadsFragment fragment, MediaDownloadsFragment.PlayAction item) {
        this.fragment = fragment;
        this.item = item;
    }
}
