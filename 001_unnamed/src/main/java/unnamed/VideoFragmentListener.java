/*
 * When the video fragment's view is destroyed, removes the owning item from its parent if the
 * item's reaction is IGNORE, then turns autoplay back on when the item has a controller.
 */
package unnamed;

import com.opera.android.startpage.video.views.VideoFragment;

public class VideoFragmentListener implements VideoFragment.DestroyViewListener {

    public final NewsVideoItem owner;

    public VideoFragmentListener(NewsVideoItem owner) {
        this.owner = owner;
    }

    @Override
    public void onDestroyView() {
        if (owner.item.reaction == NewsFeedItem.Reaction.IGNORE) {
            owner.removeFromParent();
        }
        if (owner.autoPlayController != null) {
            owner.autoPlayController.enable();
        }
    }
}
