package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.mini.nativc.R;

import java.util.List;

/**
 * The ads of one feed view: the view's items with the ad slots the inserter puts among them.
 */
public class AdSession implements NewsFeedView, FeedItemList {
    public final NewsFeedView view;
    public final FeedAdInserter inserter;
    public final ViewHolderFactory holders;
    /**
     * The feed's own controller and the ads': the ads are on while the page shows (the pager's
     * current page), off while it is hidden or paused, and off for good once it is destroyed.
     */
    public final CompositeLifecycleListener controller = new CompositeLifecycleListener();
    public boolean shown;

    public AdSession(NewsFeedView view, FeedAdInserter inserter) {
        this.view = view;
        this.inserter = inserter;
        view.addItemListener(inserter.loadManager);
        controller.addListener(view.getController());
        controller.addListener(new TabsPresenter() {
            @Override
            public void onShow() {
                shown = true;
                setActive(true);
            }

            @Override
            public void onHide() {
                shown = false;
                setActive(false);
            }

            @Override
            public void onPause() {
                setActive(false);
            }

            @Override
            public void onResume() {
                setActive(shown);
            }

            @Override
            public void onDestroy() {
                setActive(false);
                inserter.onDestroy();
            }
        });
        holders = new ItemViewBinder(AD_HOLDERS, view.getLeftAdapter());
    }

    /** The holders of ad slots and ads, in a feed or in a page's sections (reader mode). */
    public static final ViewHolderFactory AD_HOLDERS = (parent, type) -> {
        if (type == TrackableView.VIEW_TYPE) {
            // An empty slot: a line across the feed, so it can be seen coming into view.
            View slot = new View(parent.getContext());
            slot.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            return new SectionItemViewHolder(slot);
        }
        if (type == FacebookNativeAdItem.VIEW_TYPE) {
            return new NativeAdViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.news_facebook_big_ad_b, parent, false), ViewConfig.NORMAL, type);
        }
        return null;
    };

    @Override
    public List<ListItem> getItems() {
        return inserter.items;
    }

    @Override
    public int getItemCount() {
        return inserter.items.size();
    }

    @Override
    public void addItemListener(ObservableFeedItemList.ItemListener listener) {
        inserter.adapter.listeners.add(listener);
    }

    @Override
    public void removeItemListener(ObservableFeedItemList.ItemListener listener) {
        inserter.adapter.listeners.remove(listener);
    }

    @Override
    public void setRecyclerView(RecyclerView recyclerView) {
        view.setRecyclerView(recyclerView);
    }

    @Override
    public ViewHolderFactory getLeftAdapter() {
        return holders;
    }

    @Override
    public ViewHolderFactory getRightAdapter() {
        return holders;
    }

    @Override
    public void removeListener(LoadStateListener listener) {
        view.removeListener(listener);
    }

    @Override
    public LoadState getLoadState() {
        return view.getLoadState();
    }

    @Override
    public TabsPresenter getController() {
        return controller;
    }

    public final void setActive(boolean active) {
        if (inserter.adsActive == active) {
            return;
        }
        inserter.adsActive = active;
        if (active) {
            inserter.registerCache();
        } else {
            inserter.unregisterCache();
        }
    }

    @Override
    public void addListener(LoadStateListener listener) {
        view.addListener(listener);
    }
}
