/*
 * Dialog fragment showing a vertical list of followed videos. onCreate takes the feed manager,
 * navigator and feed loader from the host activity's start page controller; onCreateView builds
 * the recycler view with padding, spacing and an adapter that combines the video list with
 * load-state views; onDestroyView detaches the layout manager and adapter again. onCreate must run
 * before onCreateView, because the adapter is built from the fields it sets.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.OperaMainActivity;
import com.opera.android.startpage.layout.feed_specific.StartPageRecyclerView;
import com.opera.mini.nativc.R;

public class PublisherDetailFragment extends ContainerDialogFragment {
    public VideoFragmentController listSource;
    public NavigationListener navigator;
    public FeedManager settings;
    public PublisherInfo publisher;

    public StartPageRecyclerView recyclerView;

    public PublisherDetailFragment() {
        super(R.layout.publisher_detail_fragment, 0, true);
        animationHelper.refreshVisibility();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity and its start page host are cast to concrete types, so this fragment
        // only works inside that activity.
        StartPageViewHost host = ((OperaMainActivity) getActivity()).getStartPageHost();
        this.settings = AppServices.getSessionRegistry().getFeedManager();
        this.navigator = ((StartPageController) host).navigator;
        this.listSource = ((StartPageController) host).feedLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setTitle(R.string.video_followed_videos);
        StartPageRecyclerView recyclerView = (StartPageRecyclerView) view.findViewById(R.id.recycler_view);
        this.recyclerView = recyclerView;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Child views are recycled when the list detaches, so their holders can be reused.
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration(recyclerView.getPaddingProvider()));
        int margin = getResources().getDimensionPixelSize(R.dimen.news_article_margin);
        int sideMargin = getResources().getDimensionPixelSize(R.dimen.news_side_margin);
        // Left and right padding use the side margin, top and bottom the article margin.
        recyclerView.setContentPadding(new Rect(sideMargin, margin, sideMargin, margin));
        VideoListController helper = new FollowingVideosAdapter(this.settings, this.navigator, this.listSource).build(recyclerView);
        // The list combines the controller's items with a state provider that supplies close,
        // reload and item callbacks plus the controller's load state.
        CompositeItemList content = new CompositeItemList(new ControllerItemList(helper), new ViewStateProvider(new CloseFragmentCallback(this), new ReloadCallback(this), new ItemsCallback(this, helper), helper.getLoadState()));
        CarouselAdapter loadItemsAdapter = new CarouselAdapter(content, content.viewFactory, new HolderBindingContext(new ItemCallbacks(), null));
        recyclerView.setAdapter(loadItemsAdapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing layout manager and adapter drops the view's references to the list and
        // controller, and nulling the field keeps later code from touching a destroyed view.
        if (this.recyclerView != null) {
            this.recyclerView.setLayoutManager((RecyclerView.LayoutManager) null);
            this.recyclerView.setAdapter((RecyclerView.Adapter) null);
            this.recyclerView = null;
        }
    }
}
