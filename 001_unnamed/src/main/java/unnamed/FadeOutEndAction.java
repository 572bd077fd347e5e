package unnamed;

import android.view.View;

import com.opera.android.LoadingView;

/**
 * Runs when the Facebook loading screen has faded out: hides the content and the loading view, and
 * restores the view's opacity for the next show.
 */
public class FadeOutEndAction implements Runnable {
    public final FacebookLoadingController controller;
    public final FacebookLoadingController.LoadingContent content;
    public final LoadingView loadingView;

    public FadeOutEndAction(FacebookLoadingController controller,
            FacebookLoadingController.LoadingContent content, LoadingView loadingView) {
        this.controller = controller;
        this.content = content;
        this.loadingView = loadingView;
    }

    @Override
    public void run() {
        content.hide();
        loadingView.setVisibility(View.INVISIBLE);
        loadingView.setAlpha(1f);
    }
}
