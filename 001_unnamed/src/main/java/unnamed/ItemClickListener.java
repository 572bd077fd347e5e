package unnamed;

import android.view.View;

import com.opera.android.ReloadOperation;

public class ItemClickListener implements View.OnClickListener {
    public final ToastPresenter.ScrollTracker parent;
    public final ToastPresenter.ToastHolder item;

    public ItemClickListener(ToastPresenter.ScrollTracker parent, ToastPresenter.ToastHolder item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Order: hide the toast, run the presenter callback, post a reload, then record the click.
        parent.presenter.hideToast(item);
        parent.presenter.callback.run();
        EventBus.post(new ReloadOperation());
        parent.presenter.clickTracker.track(item);
    }
}
