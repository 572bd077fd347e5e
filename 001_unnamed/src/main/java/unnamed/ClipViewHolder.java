package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A clip post of the news feed: its video in the feed's video view, under the plain video
 * controls.
 */
public class ClipViewHolder extends AspectVideoViewHolder {

    public ClipViewHolder(View itemView, VideoAttachListener listener) {
        super(itemView, listener);
    }

    @Override
    public VideoControl createPlayer(Context context) {
        return new VideoControlView(context);
    }

    @Override
    public void bindVideoData(Post data) {
        ((VideoControlView) player).bindMediaInfo(data, false);
    }
}
