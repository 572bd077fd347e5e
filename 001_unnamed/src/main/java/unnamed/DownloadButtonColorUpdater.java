package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Color;

/**
 * Fades the background of the video player's download button: the animated value is the alpha
 * of the button's colour.
 */
public class DownloadButtonColorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final VideoControllerView owner;
    public final int red;
    public final int green;
    public final int blue;

    public DownloadButtonColorUpdater(VideoControllerView owner, int red, int green, int blue) {
        this.owner = owner;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int alpha = (Integer) animation.getAnimatedValue();
        owner.downloadLayout.setBackgroundColor(Color.argb(alpha, red, green, blue));
    }
}
