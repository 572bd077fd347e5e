package unnamed;

import com.opera.android.startpage.video.views.VideoTheaterRecyclerView;

/**
 * Touch listener of the video theater list; the list reads the theater's players from it.
 */
public class TheaterTouchHandler implements VideoTheaterRecyclerView.TheaterTouchListener {
    public final VideoTheaterFragment theater;
    public final TheaterFeedAdapter adapter;

    public TheaterTouchHandler(VideoTheaterFragment theater, TheaterFeedAdapter adapter) {
        this.theater = theater;
        this.adapter = adapter;
    }
}
