package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.news.social.widget.FeedRecyclerView;

/**
 * Makes the holders of a group of clips: a horizontal clip list of its own, full width, that
 * plays its active clip.
 */
public final class GroupVideoHolderFactory implements ItemViewHolder.ViewHolderFactory<GroupVideoHolder> {
    public static final GroupVideoHolderFactory INSTANCE = new GroupVideoHolderFactory();

    private GroupVideoHolderFactory() {
    }

    @Override
    public GroupVideoHolder create(LayoutInflater inflater, ViewGroup parent) {
        FeedRecyclerView list = new FeedRecyclerView(parent.getContext());
        list.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GroupVideoHolder(list);
    }
}
