/*
 * Handles a click on a toast. It hides that toast through the parent's presenter, runs the
 * presenter's callback, posts a ReloadOperation on the EventBus, and then records the click for
 * the same item, in that order.
 */
package unnamed;

import android.view.View;

import com.opera.android.ReloadOperation;

public class ItemClickListener implements View.OnClickListener {
    public final NewArticlesToastPresenter.ScrollTracker parent;
    public final NewArticlesToastPresenter.ToastHolder item;

    public ItemClickListener(NewArticlesToastPresenter.ScrollTracker parent, NewArticlesToastPresenter.ToastHolder item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        parent.presenter.hideToast(item);
        parent.presenter.callback.run();
        EventBus.post(new ReloadOperation());
        parent.presenter.clickTracker.trackClick(item);
    }
}
