/*
 * On tablets, narrows a dialog's window to the content view's width minus a dimension resource and
 * keeps it narrowed across layouts. onActivityCreated applies the width once and registers a
 * global layout listener on contentView's tree, and onDismiss removes that listener while the
 * observer is alive. contentView must be set before onActivityCreated, or no resizing happens.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.opera.android.ui.UiDialogFragment;
import com.opera.mini.nativc.R;

public class UserDialogFragment extends UiDialogFragment {

    public View contentView;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /** Makes dialog width smaller on large devices */
    public ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(
            final Window window, final View contentView) {
        // The decrement is read once, when the listener is created, not on each layout.
        final int widthDecrement = getResources()
                .getDimensionPixelSize(R.dimen.tablet_dialog_width_decrement);
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                /** Decrease width by a value */
                int width = contentView.getWidth() - widthDecrement;
                // Width is recomputed on each layout from contentView's current width; for
                // example, 800 px content with a 100 px decrement gives a 700 px window.
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = width;
                window.setAttributes(params);
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();
        if (!DeviceUtils.isTablet() || contentView == null) {
            return;
        }

        /* Make dialog width smaller on large devices */
        layoutListener = createLayoutListener(dialog.getWindow(), contentView);
        // Applied immediately instead of waiting for the next layout pass.
        layoutListener.onGlobalLayout();
        contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (layoutListener == null) {
            return;
        }

        // Checking isAlive avoids the IllegalStateException that removing a listener from a dead
        // observer throws.
        ViewTreeObserver observer = contentView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(layoutListener);
        }
    }

}
