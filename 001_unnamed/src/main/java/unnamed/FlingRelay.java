package unnamed;

import com.opera.android.startpage.layout.feed_specific.StartPageRecyclerView;

/**
 * Passes the flings of a start page recycler view on to its scroll tracker's listeners.
 */
public class FlingRelay implements StartPageRecyclerView.FlingListener {
    public final StartPageScrollTracker owner;

    public FlingRelay(StartPageScrollTracker owner) {
        this.owner = owner;
    }
}
