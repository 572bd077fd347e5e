package unnamed;

import android.view.View;

import com.opera.mini.nativc.R;

/**
 * A video post in a cinema list; a touch on the list pauses its video and the release resumes it
 * after a delay (see CinemaPostsFragment), through pauseRunnable and resumeRunnable.
 */
public class PostViewHolder extends VideoPostViewHolder {
    public static final ItemViewHolder.ViewHolderFactory<PostViewHolder> postFactory =
            (inflater, parent) -> new PostViewHolder(inflater.inflate(R.layout.clip_holder_post, parent, false), false);
    public static final ItemViewHolder.ViewHolderFactory<PostViewHolder> newsFactory =
            (inflater, parent) -> new PostViewHolder(inflater.inflate(R.layout.clip_holder_post, parent, false), true);

    public final Runnable pauseRunnable = () -> videoView.pause();
    public final Runnable resumeRunnable = () -> videoView.play();

    public PostViewHolder(View view, boolean compactLayout) {
        super(view, R.dimen.posts_item_divider, 0, false, compactLayout);
    }

    /**
     * Drops a pending pause or resume.
     */
    public void stopTimers() {
        itemView.removeCallbacks(pauseRunnable);
        itemView.removeCallbacks(resumeRunnable);
    }
}
