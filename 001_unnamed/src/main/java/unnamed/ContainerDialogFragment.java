/*
 * Base for dialog-style fragments that wrap a content layout inside a container layout with an
 * action bar. The constructor has LayoutHelper set up the layouts and keeps its action bar.
 * onCreateView inflates the views and records the root and the container. Title clicks either hide
 * the action bar or close the dialog. onDestroyView releases the action bar and drops the view
 * references.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.opera.android.ShowFragmentOperation;
import com.opera.mini.nativc.R;

public abstract class ContainerDialogFragment extends BaseFragment implements View.OnClickListener {
    public final LayoutHelper layoutHelper;
    /**
     * Builds the enter and exit animations in onCreateAnimation from the current contentView.
     */
    public final FragmentVisibilityController animationHelper = new FragmentVisibilityController();
    public final ActionBarController dialogView;
    public View contentView;
    public ViewGroup containerView;

    /**
     * Uses the shared dialog container layout and shows the dismiss button.
     */
    public ContainerDialogFragment(int layoutRes) {
        this(R.layout.dialog_fragment_container, layoutRes, true);
    }

    public ContainerDialogFragment(int baseLayout, int contentLayout, boolean hasDismissButton) {
        layoutHelper = new LayoutHelper(baseLayout);
        // setup must run before the next line reads layoutHelper.actionBar, so dialogView is taken
        // from the fully configured helper.
        layoutHelper.setup(contentLayout, this, hasDismissButton);
        dialogView = layoutHelper.actionBar;
    }

    public static void showFragment(BaseFragment dialog) {
        // Posts a request to show the dialog as an Add transition. The request goes out through
        // the event bus instead of a direct fragment transaction.
        ShowFragmentOperation.Builder builder = ShowFragmentOperation.builderFor(dialog);
        builder.transition = ShowFragmentOperation.Transition.Add;
        builder.flags = 4099;
        EventBus.post(builder.build());
    }

    public final void setTitle(int titleRes) {
        dialogView.getTitleText().setText(titleRes);
    }

    @Override
    public void onClick(View view) {
        // contentView is null before onCreateView and after onDestroyView, so clicks in those
        // periods are ignored.
        if (contentView != null) {
            int viewId = view.getId();
            if (viewId == R.id.actionbar_title) {
                toggleCollapsed(false);
            }
        }
    }

    /**
     * A title click first leaves the contextual bar if it is shown; otherwise it closes the dialog.
     */
    public void toggleCollapsed(boolean collapse) {
        // With collapse false: if the bar is collapsed it is hidden, and if it is not collapsed
        // the dialog closes.
        if (dialogView.collapsed != collapse) {
            dialogView.hide();
        } else {
            close();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Passes the animation built by the superclass to the helper along with the root view, so
        // the helper can adjust it or replace it.
        return animationHelper.loadAnimation(getActivity(), contentView,
                super.onCreateAnimation(transit, enter, nextAnim), transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = layoutHelper.inflate(inflater, container);
        // Layouts used as the base must contain a view with the id container. Otherwise the cast
        // receives null and containerView stays null.
        containerView = (ViewGroup) contentView.findViewById(R.id.container);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Clear back references
        layoutHelper.owner = null;
        // The action bar is read again from the helper, and the code checks it for null before
        // releasing it.
        ActionBarController dialogView = layoutHelper.actionBar;
        if (dialogView != null) {
            dialogView.release();
        }
        // Clearing contentView makes later onClick calls do nothing until the view is created
        // again.
        contentView = null;
        super.onDestroyView();
    }
}
