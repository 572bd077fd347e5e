/*
 * Dismiss listener for the undo bar view, created by UndoBar.refresh with that bar.
 */
package unnamed;

import com.jensdriller.libs.undobar.UndoBarView;

public class UndoBarDismissListener implements UndoBarView.Listener {
    public final UndoBar outer;

    public UndoBarDismissListener(UndoBar outer) {
        this.outer = outer;
    }
}
