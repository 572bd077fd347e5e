package unnamed;

/**
 * The lifecycle side of a DiffListWrapper. Its presenter takes the page's lifecycle calls and
 * passes them on to the controller of the wrapper's current view. Before a rebuild, disconnect
 * takes the old view's controller out of the page's state; connect brings the new one into it.
 * S is the lifecycle state a subclass keeps (LifecycleDelegate and LifecycleProxy name one).
 */
public class LifecycleBase<S> {
    public DiffListWrapper owner;
    public final Presenter presenter = new Presenter();

    public void connect() {
        TabsPresenter controller = presenter.current();
        if (controller == null) {
            return;
        }
        if (presenter.shown) {
            controller.onShow();
        }
        if (presenter.started) {
            controller.onStart();
        }
        if (presenter.resumed) {
            controller.onResume();
        }
    }

    public void disconnect() {
        TabsPresenter controller = presenter.current();
        if (controller == null) {
            return;
        }
        if (presenter.resumed) {
            controller.onPause();
        }
        if (presenter.started) {
            controller.onStop();
        }
        if (presenter.shown) {
            controller.onHide();
        }
    }

    public static class Presenter implements TabsPresenter {
        public DiffListWrapper owner;
        public boolean shown;
        public boolean started;
        public boolean resumed;

        public final TabsPresenter current() {
            return owner == null || owner.getCurrent() == null ? null : owner.getCurrent().getController();
        }

        @Override
        public void onShow() {
            shown = true;
            TabsPresenter controller = current();
            if (controller != null) {
                controller.onShow();
            }
        }

        @Override
        public void onHide() {
            shown = false;
            TabsPresenter controller = current();
            if (controller != null) {
                controller.onHide();
            }
        }

        @Override
        public void onStart() {
            started = true;
            TabsPresenter controller = current();
            if (controller != null) {
                controller.onStart();
            }
        }

        @Override
        public void onStop() {
            started = false;
            TabsPresenter controller = current();
            if (controller != null) {
                controller.onStop();
            }
        }

        @Override
        public void onResume() {
            resumed = true;
            TabsPresenter controller = current();
            if (controller != null) {
                controller.onResume();
            }
        }

        @Override
        public void onPause() {
            resumed = false;
            TabsPresenter controller = current();
            if (controller != null) {
                controller.onPause();
            }
        }

        @Override
        public void onDestroy() {
            TabsPresenter controller = current();
            if (controller != null) {
                controller.onDestroy();
            }
        }

        @Override
        public void refresh(OnResultCallback<Boolean> callback) {
            TabsPresenter controller = current();
            if (controller != null) {
                controller.refresh(callback);
            } else if (callback != null) {
                callback.onResult(false);
            }
        }
    }
}
