package unnamed;

import android.os.Bundle;

/**
 * Plays one video in the theater list, starting from the given article.
 */
public class VideoDetailFragment extends VideoTheaterFragment {
    public VideoArticle video;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        factory = video;
        super.onCreate(savedInstanceState);
    }
}
