/*
 * Relays lifecycle events from a host to its tabs presenter, which may be absent. LifecycleState
 * records whether the presenter was started and shown. Its start, stop, show and hide methods
 * update those flags and forward the call when a presenter exists. The outer onStart and onStop
 * replay the recorded flags onto the presenter, and onStop also destroys it when the core is
 * finishing. Each method looks the presenter up afresh rather than keeping a reference.
 */
package unnamed;

public class LifecycleProxy extends LifecycleBase<LifecycleProxy.LifecycleState> {

    public LifecycleProxy() {
        super(new LifecycleState());
    }

    @Override
    public void onStart() {
        TabsPresenter presenter = core.host.getPresenter();
        if (presenter == null)
            return;

        // Start is replayed before show.
        if (state.started)
            presenter.onStart();
        if (state.shown)
            presenter.onShow();
    }

    @Override
    public void onStop() {
        TabsPresenter presenter = core.host.getPresenter();
        if (presenter == null)
            return;

        // Teardown runs in reverse: hide, then stop, and destroy last, only when the core is
        // finishing.
        if (state.shown)
            presenter.onHide();
        if (state.started)
            presenter.onStop();
        if (core.getState().isFinishing())
            presenter.onDestroy();
    }


    public static class LifecycleState extends LifecycleStateBase {

        @Override
        public void queryState(final OnResultCallback<Boolean> callback) {
            TabsPresenter presenter = core.host.getPresenter();
            if (presenter == null) {
                if (callback != null) {
                    callback.onResult(true);
                }
            } else {
                presenter.refresh(callback);
            }
        }

        @Override
        public void stop() {
            // The flag changes even when no presenter exists, so a later onStart or onStop replays
            // the current state.
            started = false;
            TabsPresenter presenter = core.host.getPresenter();
            if (presenter != null) {
                presenter.onStop();
            }
        }

        @Override
        public void start() {
            started = true;
            TabsPresenter presenter = core.host.getPresenter();
            if (presenter != null) {
                presenter.onStart();
            }
        }

        @Override
        public void destroy() {
            TabsPresenter presenter = getCore().getPresenter();
            if (presenter != null) {
                presenter.onDestroy();
            }
            // The presenter is destroyed before the base class's own teardown.
            super.destroy();
        }

        @Override
        public void show() {
            shown = true;
            TabsPresenter presenter = core.host.getPresenter();
            if (presenter != null) {
                presenter.onShow();
            }
        }

        @Override
        public void hide() {
            shown = false;
            TabsPresenter presenter = core.host.getPresenter();
            if (presenter != null) {
                presenter.onHide();
            }
        }

        @Override
        public void onPause() {
            TabsPresenter presenter = core.host.getPresenter();
            if (presenter != null) {
                presenter.onPause();
            }
        }

        @Override
        public void onResume() {
            TabsPresenter presenter = core.host.getPresenter();
            if (presenter != null) {
                presenter.onResume();
            }
        }
    }
}
