package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical layout of the video theater's list.
 */
public class TheaterLayoutManager extends LinearLayoutManager {
    public final VideoTheaterFragment fragment;

    public TheaterLayoutManager(VideoTheaterFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }
}
