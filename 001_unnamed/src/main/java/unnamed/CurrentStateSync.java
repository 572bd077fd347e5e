/*
 * Before handing a state change to BaseStateSync, moves the target ToolbarState's listener
 * registration from its old NewsFeedView to the new one and refreshes it.
 */
package unnamed;

public class CurrentStateSync extends BaseStateSync {
    public final ToolbarState target;

    public CurrentStateSync(ToolbarState target) {
        this.target = target;
    }

    @Override
    public void setState(NewsFeedView view, int state) {
        ToolbarState target = this.target;
        // When the view is unchanged, registration and refresh are skipped and only the base state
        // update runs.
        if (view != target.view) {
            if (target.view != null) {
                target.view.removeListener(target);
            }
            target.view = view;
            NewsFeedView stateView = target.view;
            if (stateView != null) {
                stateView.addListener(target);
            }
            target.refresh();
        }
        super.setState(view, state);
    }
}
