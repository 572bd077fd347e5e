/*
 * Click handler for the mute button. It turns a muted player back on at a level derived from the
 * music stream, or mutes a playing one, and swaps the button icon to match.
 */
package unnamed;

import android.media.AudioManager;
import android.view.View;

public class VolumeToggleListener implements View.OnClickListener {
    public final VideoPlayerView control;

    public VolumeToggleListener(VideoPlayerView control) {
        super();
        this.control = control;
    }

    @Override
    public void onClick(View view) {
        VideoPlayerView player = this.control;
        // A volume of 0 is the muted state.
        if (player.volume == 0.0F) {
            player.muteButton.setImageDrawable(null);
            VideoPlayerView current = this.control;
            current.muteButton.setImageDrawable(IconAsset.VOLUME.create(current.context));
            AudioManager maxManager = this.control.audioManager;
            int maxVolume = maxManager != null ? maxManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0;
            AudioManager volumeManager = this.control.audioManager;
            double remainingLog = Math.log(maxVolume - (volumeManager != null ? volumeManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0));
            AudioManager scaleManager = this.control.audioManager;
            // Volume derived from the current stream level on a logarithmic scale
            float volume = (float) (1.0 - remainingLog / Math.log(scaleManager != null ? scaleManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0));
            // The volume is 1 - ln(max - current) / ln(max). Example: max 15 and current 5 give 1
            // - ln 10 / ln 15 ≈ 1 - 2.303 / 2.708 ≈ 0.15, and current 0 gives exactly 1.
            this.control.setVolume(volume);
        } else {
            // Any non-zero volume counts as playing, so this click mutes the player and shows the
            // mute icon.
            player.muteButton.setImageDrawable(null);
            VideoPlayerView current = this.control;
            current.muteButton.setImageDrawable(IconAsset.MUTE.create(current.context));
            this.control.setVolume(0.0F);
        }
    }
}
