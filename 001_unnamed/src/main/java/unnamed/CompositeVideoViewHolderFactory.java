/*
 * Builds view holders for the children of a composite video item. The inner publisher type gets
 * the child publisher layout and a PublisherViewHolder. The full, card and small video types share
 * one child video layout and a NewsVideoViewHolder. Any other type returns null, so callers must
 * cope with types this factory does not build.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

public class CompositeVideoViewHolderFactory implements ViewHolderFactory {
    @Override
    public SectionItemViewHolder createViewHolder(ViewGroup parent, int type) {
        if (type == PublisherFollowItem.COMPOSITE_INNER_PUBLISHER_TYPE) {
            final View layout = BuilderUtil.inflateLayout(parent, R.layout.composite_video_publisher_child_publisher_item, parent, false);
            return new PublisherViewHolder(layout);
        } else if (type == NewsVideoItem.FULL_VIDEO_VIEW_TYPE || type == NewsVideoItem.CARD_VIDEO_VIEW_TYPE || type == NewsVideoItem.SMALL_VIDEO_VIEW_TYPE) {
            final View layout = BuilderUtil.inflateLayout(parent, R.layout.composite_video_publisher_child_video_item, parent, false);
            return new NewsVideoViewHolder(
                    layout, null, null, null, false, false, false, false);
        } else {
            return null;
        }
    }
}
