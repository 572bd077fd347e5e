/*
 * Passes millis and null to the superclass constructor and forwards each handleClick to
 * clickListener; the long-click listener is only stored here.
 */
package unnamed;

import android.view.View;

public final class ClickListenerHolder extends DebouncedClickListener {

    public final View.OnClickListener clickListener;
    public final View.OnLongClickListener longClickListener;

    public ClickListenerHolder(int millis, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        super(millis, null);
        clickListener = onClickListener;
        longClickListener = onLongClickListener;
    }

    @Override
    public void handleClick(View view) {
        clickListener.onClick(view);
    }
}
