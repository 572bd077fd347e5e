package unnamed;

import android.view.View;

/**
 * The pause button of the ad video player: pauses while it plays, resumes otherwise.
 */
public class PauseButtonListener implements View.OnClickListener {
    public final VideoPlayerView player;

    public PauseButtonListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public void onClick(View view) {
        if (player.isPlaying()) {
            player.pausePlayback();
        } else {
            player.resumePlayback();
        }
    }
}
