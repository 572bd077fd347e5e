/*
 * Runnable that first hides the given loading content, then makes the loading view invisible;
 * unlike GONE, INVISIBLE keeps the view's layout space. Both references are fixed at construction.
 */
package unnamed;

import android.view.View;

import com.opera.android.LoadingView;

public class HideLoadingRunnable implements Runnable {
    public final FacebookLoadingController.LoadingContent callback;
    public final LoadingView loadingView;

    public HideLoadingRunnable(FacebookLoadingController outerInstance, FacebookLoadingController.LoadingContent loadingContent, LoadingView loadingView) {
        this.callback = loadingContent;
        this.loadingView = loadingView;
    }

    @Override
    public void run() {
        this.callback.hide();
        this.loadingView.setVisibility(View.INVISIBLE);
    }
}
