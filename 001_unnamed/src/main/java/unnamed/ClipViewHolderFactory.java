/*
 * Builds the page view holder for a clip. The first matcher in list order that accepts the data
 * supplies the view type, which defaults to 0, and the clip id picks the holder class.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.List;

public class ClipViewHolderFactory implements ViewHolderProvider {
    public final List<ClipMatcher> factories;

    public ClipViewHolderFactory(List<ClipMatcher> list) {
        this.factories = list;
    }

    @Override
    public ViewHolder createPage(ViewGroup viewGroup, ClipData clipData, boolean first, boolean selected) {
        int viewType = 0;
        Iterator<ClipMatcher> it = this.factories.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ClipMatcher matcher = it.next();
            if (matcher.matches(clipData)) {
                viewType = matcher.getViewType();
                break;
            }
        }
        // The exact id is tested before the prefix because "clip_viral" also starts with "clip";
        // an id such as "news" gets null.
        if ("clip_viral".equals(clipData.getId())) {
            return new ClipViralViewHolder(clipData.getId(), LayoutInflater.from(viewGroup.getContext()), viewGroup, viewType);
        } else if (clipData.getId().startsWith("clip")) {
            return new ClipChannelList(clipData.getId(), LayoutInflater.from(viewGroup.getContext()), viewGroup, viewType);
        } else {
            return null;
        }
    }
}
