package unnamed;

import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.startpage.layout.feed_specific.NewsPagePopupController;

/**
 * One page of the start page's pager, made by StartPageTabFactory: the tab's list, its pull to
 * refresh and the presenter of its feed. The presenter is told when the page shows, starts and
 * resumes.
 */
public class StartPageViewHolder implements ViewHolder {
    public final FeedPageHost host;
    public final TabsPresenter presenter;
    public final StateListener stateListener;
    public final TabTracker tabTracker;
    public final int layoutId;
    public final SheetFlowController sheetFlow;
    public final ClipData category;
    public final ObserverList<ScrollObservableListener> scrollListeners = new ObserverList<>();
    public final ObserverList<PageListener> pageListeners = new ObserverList<>();
    public PageCallback pageCallback;
    public boolean shown;
    public boolean started;
    public boolean resumed = true;
    public boolean loading;
    public boolean active;

    public StartPageViewHolder(FeedPageHost host, TabsPresenter presenter, StateListener stateListener,
            TabTracker tabTracker, int layoutId, boolean selected, SheetFlowController sheetFlow,
            ClipData category) {
        this.host = host;
        // A feed view without a controller (EmptyLoadAdapter) has a page with no lifecycle of its own.
        this.presenter = presenter != null ? presenter : new TabsPresenter() { };
        this.stateListener = stateListener;
        this.tabTracker = tabTracker;
        this.layoutId = layoutId;
        this.active = selected;
        this.sheetFlow = sheetFlow;
        this.category = category;
        // A pull released past its threshold refreshes the page.
        host.refreshController.listeners.add(new PullToRefreshController.RefreshListener() {
            @Override
            public void onPulled() {
            }

            @Override
            public void onRefreshStarted() {
                refresh(null);
            }

            @Override
            public void onRefreshFinished() {
            }
        });
        // Scrolling the news far enough offers the sheet that asks to share the location.
        host.recyclerView.addOnScrollListener(new NewsPagePopupController(sheetFlow));
        host.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                StartPageViewHolder.this.onScrollStateChanged(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int scrollY = getScrollY();
                for (ScrollObservableListener listener : scrollListeners) {
                    listener.onScrolled(scrollY);
                }
            }
        });
    }

    @Override
    public View getView() {
        return host.rootView;
    }

    @Override
    public void onShown() {
        if (shown) {
            return;
        }
        shown = true;
        active = true;
        setItemsShown(true);
        presenter.onShow();
    }

    @Override
    public void onHidden() {
        if (!shown) {
            return;
        }
        shown = false;
        active = false;
        setItemsShown(false);
        presenter.onHide();
    }

    /** The page's item holders show and hide with it. */
    public final void setItemsShown(boolean itemsShown) {
        if (host.recyclerView.getAdapter() instanceof CarouselAdapter) {
            ((CarouselAdapter) host.recyclerView.getAdapter()).binder.store.setShown(itemsShown);
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void start() {
        if (started) {
            return;
        }
        started = true;
        presenter.onStart();
    }

    @Override
    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        presenter.onStop();
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public void onPause() {
        resumed = false;
        presenter.onPause();
    }

    @Override
    public void onResume() {
        resumed = true;
        presenter.onResume();
    }

    @Override
    public void release() {
        host.recyclerView.setAdapter(null);
        presenter.onDestroy();
    }

    /**
     * The spinner shows until the presenter answers; page listeners hear the start and the end.
     */
    @Override
    public void refresh(final OnResultCallback<Boolean> callback) {
        if (!host.refreshController.hasPullDistance()) {
            host.refreshController.startRefreshing();
        }
        loading = true;
        for (PageListener listener : pageListeners) {
            listener.onLoadStarted(this);
        }
        presenter.refresh(new OnResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                loading = false;
                host.refreshController.hideRefreshView(false);
                if (callback != null) {
                    callback.onResult(success);
                }
                for (PageListener listener : pageListeners) {
                    listener.onLoadFinished(StartPageViewHolder.this, Boolean.TRUE.equals(success));
                }
            }
        });
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setForced(boolean forced) {
    }

    @Override
    public void onScrollStateChanged(int state) {
        for (ScrollObservableListener listener : scrollListeners) {
            listener.onScrollStateChanged(state);
        }
    }

    @Override
    public int getLastVisiblePosition() {
        return host.layoutManager.findLastVisibleItemPosition();
    }

    @Override
    public Parcelable saveState() {
        return host.layoutManager.onSaveInstanceState();
    }

    @Override
    public void restoreState(Parcelable state) {
        host.layoutManager.onRestoreInstanceState(state);
    }

    @Override
    public void setPageCallback(PageCallback callback) {
        this.pageCallback = callback;
    }

    @Override
    public void setScrollY(int offset) {
        host.layoutManager.scrollToPositionWithOffset(0, -offset);
    }

    @Override
    public int getScrollY() {
        return host.recyclerView.computeVerticalScrollOffset();
    }

    @Override
    public void addScrollListener(ScrollObservableListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    public void removeScrollListener(ScrollObservableListener listener) {
        scrollListeners.remove(listener);
    }

    /**
     * Returns false when the list is already at the top.
     */
    @Override
    public boolean resetScroll(Runnable cancel, boolean instantly) {
        if (getScrollY() == 0) {
            return false;
        }
        if (instantly) {
            host.recyclerView.scrollToPosition(0);
        } else {
            host.recyclerView.smoothScrollToPosition(0);
        }
        return true;
    }

    @Override
    public void stopScroll() {
        host.recyclerView.stopScroll();
    }

    @Override
    public void scrollToTop(Runnable onFinished) {
        host.recyclerView.scrollToPosition(0);
        if (onFinished != null) {
            host.recyclerView.post(onFinished);
        }
    }

    @Override
    public boolean addPageListener(PageListener listener) {
        return pageListeners.add(listener);
    }

    @Override
    public boolean removePageListener(PageListener listener) {
        return pageListeners.remove(listener);
    }
}
