/*
 * Abstract ExoPlayer base that only adds a public enabled flag, true by default.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlayer;

public abstract class AbstractEnableable implements ExoPlayer {
    public boolean enabled = true;
}
