package unnamed;

import com.opera.android.downloads.media.MediaDownloadsFragment;

/**
 * Redraws a media download's row once its player page has closed.
 */
public class PlayerPlaybackCallback implements PlayerFragment.PlaybackCallback {
    public final MediaDownloadsFragment.PlayAction action;

    public PlayerPlaybackCallback(MediaDownloadsFragment.PlayAction action) {
        this.action = action;
    }

    @Override
    public void onPlaybackFinished() {
        action.notifyItemChanged();
    }
}
