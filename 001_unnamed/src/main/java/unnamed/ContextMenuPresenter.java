/*
 * Shows a list of options as a floating MultiChoiceDialog anchored to a view and reports back when
 * it closes. show builds the dialog, adds this object as a dismiss callback and queues the dialog.
 * run is called on dismiss; it drops the dialog and tells the listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.opera.mini.nativc.R;

import java.util.List;

/**
 * Options menu presenter.
 */
public class ContextMenuPresenter extends BaseContextMenu implements Runnable {

    public final String title;
    public final View anchorView;
    public MultiChoiceDialog dialog;

    public ContextMenuPresenter(List<ContextMenuSpec.ContextMenuOption> items,
                         ContextMenuSpec.SelectionListener listener, View anchorView, String title) {
        super(items, listener);
        this.anchorView = anchorView;
        this.title = title;
    }

    public ContextMenuPresenter(ContextMenuSpec.ContextMenuCallback callback, View anchorView, String title) {
        super(callback);
        this.anchorView = anchorView;
        this.title = title;
    }

    @Override
    public void dismiss() {
        // Requires show to have been called first, and run sets dialog back to null.
        dialog.dismiss();
    }

    @Override
    public void show(Context context) {
        dialog = new MultiChoiceDialog(items, listener);
        dialog.title = title;
        dialog.themeResId = R.style.OperaDialog_FloatingContextMenu;
        dialog.dismissCallbacks.add(this);
        dialog.anchorView = anchorView;

        dialog.joinQueue(context);
    }

    @Override
    public void run() {
        dialog = null;
        listener.onDismissed(this);
    }
}
