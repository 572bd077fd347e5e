package unnamed;

/**
 * Keeps target attached to the view currently given state, then defers to the base class.
 */
public class CurrentStateSync extends BaseStateSync {
    public final StateTarget target;

    public CurrentStateSync(StateTarget target) {
        this.target = target;
    }

    @Override
    public void setState(NewsFeedView view, int state) {
        StateTarget target = this.target;
        // Re-attaches only when the view changes. The old view is detached first so target is
        // never attached to two views at once.
        if (view != target.view) {
            if (target.view != null) {
                target.view.detach(target);
            }
            target.view = view;
            StateView stateView = target.view;
            if (stateView != null) {
                stateView.attach(target);
            }
            // Refreshes after a view change only, so target reflects the new view.
            target.refresh();
        }
        super.setState(view, state);
    }
}
