package unnamed;

import android.os.Parcelable;
import android.view.View;

/**
 * One page of the start page's news pager: its view, its shown/started/resumed state, its scroll
 * position and its refresh.
 */
public interface ViewHolder {

    interface PageCallback {
    }

    interface PageListener {
        void onLoadStarted(ViewHolder page);

        void onLoadFinished(ViewHolder page, boolean success);
    }

    View getView();

    default boolean isAttached() {
        return getView() != null && getView().isAttachedToWindow();
    }

    void onShown();

    void onHidden();

    boolean isActive();

    void start();

    void stop();

    boolean isStarted();

    void onPause();

    void onResume();

    void release();

    void refresh(OnResultCallback<Boolean> callback);

    boolean isLoading();

    void setForced(boolean forced);

    void onScrollStateChanged(int state);

    int getLastVisiblePosition();

    Parcelable saveState();

    void restoreState(Parcelable state);

    void setPageCallback(PageCallback callback);

    void setScrollY(int offset);

    int getScrollY();

    void addScrollListener(ScrollObservableListener listener);

    void removeScrollListener(ScrollObservableListener listener);

    boolean resetScroll(Runnable cancel, boolean instantly);

    void stopScroll();

    void scrollToTop(Runnable onFinished);

    boolean addPageListener(PageListener listener);

    boolean removePageListener(PageListener listener);
}
