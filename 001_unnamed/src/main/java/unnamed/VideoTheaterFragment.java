/*
 * Fragment that lists videos in a RecyclerView in theater mode. onCreate takes the feed manager
 * from the session registry, and the navigator and video controller from the start-page host, then
 * releases the controller. onCreateView builds the list with a scroll listener, a
 * TheaterFeedAdapter that also serves as the item source, decorations, a layout manager and
 * padding. When the controller reports a finished video while its player is not ready, the list
 * scrolls to the item matching the controller's current URL. onDestroyView clears tracked items,
 * stops the listener, releases the controller and detaches the list.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.OperaMainActivity;
import com.opera.android.startpage.video.views.VideoFragment;
import com.opera.android.startpage.video.views.VideoTheaterRecyclerView;
import com.opera.mini.nativc.R;

/**
 * Fragment showing videos in theater mode.
 */
public class VideoTheaterFragment extends VideoFragment {

    public VideoTheaterRecyclerView recyclerView;
    public NewsFeedView itemProvider;
    public TheaterFeedAdapter adapterPresenter;
    public VideoFragmentController playlist;
    public FeedManager settings;
    public TheaterHost theaterHost;
    public VideoArticle factory;
    public ScrollListener scrollListener;
    public final ActionHandler players = new ActionHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity must be the main activity and its host a StartPageController, or these
        // casts throw ClassCastException.
        StartPageViewHost host = ((OperaMainActivity) getActivity()).getStartPageHost();
        settings = AppServices.getSessionRegistry().getFeedManager();
        theaterHost = ((StartPageController) host).navigator;
        playlist = ((StartPageController) host).feedLoader;
        playlist.release();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.video_theater_mode_fragment, container, false);
        recyclerView = contentView.findViewById(R.id.recycler_view);

        scrollListener = new ScrollListener();
        // Move the scroll listener over to this fragment's list.
        RecyclerView attached = scrollListener.recyclerView;
        // Re-attaching only when the list differs keeps the listener from being added twice to the
        // same RecyclerView.
        if (attached != recyclerView) {
            if (attached != null) {
                attached.removeOnScrollListener(scrollListener);
            }
            recyclerView.addOnScrollListener(scrollListener);
            scrollListener.recyclerView = recyclerView;
        }
        scrollListener.start();

        ActionHandler adapterCallback = players;

        TheaterFeedAdapter adapterPresenter = new TheaterFeedAdapter(factory,
                settings,
                theaterHost,
                getChildFragmentManager(),
                playlist,
                scrollListener,
                adapterCallback,
                this);

        recyclerView.addListener(new TheaterTouchHandler(this, adapterPresenter));
        this.adapterPresenter = adapterPresenter;
        // The same adapter object is kept as both presenter and item provider, so the list adapter
        // below reads its items from it.
        itemProvider = adapterPresenter;

        VideoTheaterRecyclerView recyclerView = this.recyclerView;
        NewsFeedView itemProvider = this.itemProvider;
        recyclerView.addItemDecoration(new PublisherSpacingDecoration());
        LinearLayoutManager layoutManager = new TheaterLayoutManager(this, getActivity());
        // Children are recycled when the layout manager is detached, which onDestroyView does by
        // setting it to null.
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(
                new SpacingDecoration(recyclerView.getPaddingProvider()));

        Resources res = getResources();
        int topMargin = res.getDimensionPixelSize(R.dimen.news_article_margin);
        int sideMargin = res.getDimensionPixelSize(R.dimen.news_side_margin);

        // The side margin goes left and right and the article margin top and bottom. For example,
        // margins of 8 and 16 px give Rect(16, 8, 16, 8).
        recyclerView.setContentPadding(
                new Rect(sideMargin, topMargin, sideMargin, topMargin));

        // The list's items show while its view stands, so a video row attaches its player there.
        ItemCallbacks itemsShown = new ItemCallbacks();
        itemsShown.setShown(true);
        recyclerView.setAdapter(new CarouselAdapter(itemProvider,
                itemProvider.getLeftAdapter(),
                new HolderBindingContext(itemsShown, null)));

        return contentView;
    }

    public final void scrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void onProgress(int secondsPlayed) {
    }

    @Override
    public void onStateChanged(int position, VideoFragmentController.PlayerState state,
            VideoPlayerImpl.ErrorReason reason) {

        // Scrolling happens only when the player is not ready and the state is FINISHED. Any other
        // state is ignored, as are progress updates.
        if (!playlist.isPlayerReady()) {
            if (state == VideoFragmentController.PlayerState.FINISHED) {
                String publisherCode = playlist.getCurrentUrl();
                int indexOf =
                        adapterPresenter.indexOfPublisher(itemProvider.getItems(), publisherCode);

                // indexOfPublisher gives -1 when no item matches the URL, and then the list stays
                // where it is.
                if (indexOf != -1) scrollToPosition(indexOf);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing tracked items and dispatching updates first lets the listener report them gone
        // before it stops.
        if (!scrollListener.trackedItems.isEmpty()) {
            scrollListener.trackedItems.clear();
            scrollListener.onTrackedItemsChanged();
            scrollListener.dispatchUpdates();
        }
        scrollListener.stop();
        playlist.release();
        super.onDestroyView();

        // Removing the layout manager and adapter before dropping the field detaches both from the
        // view. The null check lets a later call pass without work.
        if (recyclerView != null) {
            recyclerView.setLayoutManager(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }
}
