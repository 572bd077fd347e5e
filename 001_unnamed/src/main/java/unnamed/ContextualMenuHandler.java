/*
 * Shows a list of context menu options as an action mode and reports the chosen option and the
 * dismissal to the menu's listener. show() posts a ShowContextualMenuOperation that wraps an
 * ActionCallback. The callback fills the action mode's menu from items, sends a matching click to
 * onItemSelected and finishes the mode. Ending the mode leads to dismissMenu, which marks the
 * operation finished and notifies onDismissed.
 */
package unnamed;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.opera.android.view.ShowContextualMenuOperation;

public final class ContextualMenuHandler extends BaseContextMenu {
    /**
     * Non-null from show until dismissal; it also stops onDismissed from firing more than once.
     */
    public ShowContextualMenuOperation operation;

    public ContextualMenuHandler(ContextMenuSpec.ContextMenuCallback callback) {
        super(callback);
    }

    @Override
    public void dismiss() {
        // Reads operation only when it is set, so calling dismiss without a prior show is harmless.
        ActionMode actionMode = operation != null ? operation.actionMode : null;
        if (actionMode != null) {
            actionMode.finish();
        }
        // If finishing the action mode has already led to dismissMenu, operation is null here and
        // onDismissed is not called again.
        if (operation != null) {
            operation.finished = true;
            operation = null;
            listener.onDismissed(this);
        }
    }

    @Override
    public void show(Context context) {
        // Each show replaces any earlier operation without finishing it.
        operation = new ShowContextualMenuOperation(new ActionCallback());
        EventBus.post(operation);
    }

    public final void dismissMenu() {
        if (operation != null) {
            operation.finished = true;
            operation = null;
            listener.onDismissed(this);
        }
    }

    public class ActionCallback implements ActionMode.Callback {
        public ActionCallback() {
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // Menu item ids are the option ids, which lets onActionItemClicked map a click back to
            // its option.
            for (ContextMenuSpec.ContextMenuOption option : items) {
                menu.add(Menu.NONE, option.id,
                        Menu.NONE, option.label);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(
                ActionMode actionMode, Menu menu) {
            // Returning false tells the action mode that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
            int itemId = item.getItemId();
            // The first option whose id matches wins. The mode is finished after the listener
            // runs, and clicks with no matching option return false.
            for (ContextMenuSpec.ContextMenuOption option : items) {
                int optionId = option.id;
                if (optionId == itemId) {
                    boolean result = listener.onItemSelected(optionId);
                    actionMode.finish();
                    return result;
                }
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            dismissMenu();
        }
    }
}
