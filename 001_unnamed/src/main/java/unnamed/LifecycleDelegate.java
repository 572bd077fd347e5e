/*
 * Forwards lifecycle events to the presenters of two views: the listener's host view and the
 * owning news feed view. The owner's presenter is called separately only when the owner is a
 * different view. The Listener records active and hidden flags as events arrive. The delegate's
 * onShow and onHide apply those recorded flags to the host view's presenter. Every path skips a
 * view whose presenter is null.
 */
package unnamed;

public class LifecycleDelegate extends LifecycleBase<LifecycleDelegate.Listener> {

    public static class Listener extends LifecycleStateBase {

        public final NewsFeedView owner;

        public Listener(NewsFeedView owner) {
            this.owner = owner;
        }

        /**
         * show and hide set the active flag; pause and resume set the hidden flag.
         */
        @Override
        public void show() {
            this.active = true;
            TabsPresenter controller = this.host.hostView.getController();
            if (controller != null) {
                controller.onShow();
            }

            if (this.host.hostView != this.owner && this.owner.getController() != null) {
                this.owner.getController().onShow();
            }
        }

        @Override
        public void hide() {
            this.active = false;
            TabsPresenter controller = this.host.hostView.getController();
            if (controller != null) {
                controller.onHide();
            }

            if (this.host.hostView != this.owner && this.owner.getController() != null) {
                this.owner.getController().onHide();
            }
        }

        /**
         * Looks up the host through getHostView instead of the host field, and calls super.destroy
         * last so the base teardown runs after both presenters are destroyed.
         */
        @Override
        public void destroy() {
            TabsPresenter controller = this.getHostView().getController();
            if (controller != null) {
                controller.onDestroy();
            }

            if (this.getHostView() != this.owner && this.owner.getController() != null) {
                this.owner.getController().onDestroy();
            }

            super.destroy();
        }

        @Override
        public void pause() {
            // pause and resume reach only the host view's presenter, while onPause and onResume
            // below reach the owner's presenter as well.
            this.hidden = true;
            TabsPresenter controller = this.host.hostView.getController();
            if (controller != null) {
                controller.onPause();
            }
        }

        @Override
        public void resume() {
            this.hidden = false;
            TabsPresenter controller = this.host.hostView.getController();
            if (controller != null) {
                controller.onResume();
            }
        }

        /**
         * With no owner presenter the check completes at once with true, provided a callback was
         * given; otherwise the callback is passed on to refresh.
         */
        @Override
        public void check(ResultCallback<Boolean> callback) {
            TabsPresenter controller = this.owner.getController();
            if (controller == null) {
                if (callback != null) {
                    callback.onResult(true);
                }
            } else {
                controller.refresh(callback);
            }
        }

        public void onResume() {
            TabsPresenter controller = this.host.hostView.getController();
            if (controller != null) {
                controller.onResume();
            }

            if (this.host.hostView != this.owner && this.owner.getController() != null) {
                this.owner.getController().onResume();
            }
        }

        public void onPause() {
            TabsPresenter controller = this.host.hostView.getController();
            if (controller != null) {
                controller.onPause();
            }

            if (this.host.hostView != this.owner && this.owner.getController() != null) {
                this.owner.getController().onPause();
            }
        }
    }

    public LifecycleDelegate(NewsFeedView owner) {
        super(new Listener(owner));
    }

    @Override
    public void onShow() {
        TabsPresenter controller = this.listener.hostView.getController();
        if (controller != null) {
            // The host presenter gets onShow only when it belongs to a view other than the owner
            // and the listener is active; if the listener is hidden, onPause follows right away.
            if (this.listener.hostView != ((Listener) this.state).owner && ((Listener) this.state).active) {
                controller.onShow();
            }

            if (((Listener) this.state).hidden) {
                controller.onPause();
            }
        }
    }

    @Override
    public void onHide() {
        TabsPresenter controller = this.listener.hostView.getController();
        if (controller != null) {
            // Undoes onShow in reverse order: resume if hidden, then hide if active, then destroy
            // once the state reports finished; hide and destroy are skipped when the host is the
            // owner view.
            if (((Listener) this.state).hidden) {
                controller.onResume();
            }

            if (this.listener.hostView != ((Listener) this.state).owner) {
                if (((Listener) this.state).active) {
                    controller.onHide();
                }

                if (this.listener.getState().isFinished()) {
                    controller.onDestroy();
                }
            }
        }
    }
}
