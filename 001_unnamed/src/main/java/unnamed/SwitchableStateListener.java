/*
 * Forwards show and hide events of one tracked ViewHolder to a delegate that can be replaced.
 * setCurrent unregisters from the old holder, sending onHide if it is visible, then registers with
 * the new one, sending onShow if it is visible. This keeps show and hide calls paired.
 */
package unnamed;

public class SwitchableStateListener implements StateListener {

    public StateListener delegate;

    public ViewHolder current;

    @Override
    public void onShow(final ViewHolder visible) {
        if (delegate != null) delegate.onShow(visible);
    }

    @Override
    public void onHide(ViewHolder viewHolder, boolean stillInLayout) {
        if (delegate != null) delegate.onHide(viewHolder, stillInLayout);
    }

    public void setCurrent(ViewHolder vh) {
        // Setting the same holder again would otherwise register the listener twice and repeat
        // onShow.
        if (current == vh) return;

        if (current != null) {
            current.removeStateListener(this);
            // The outgoing holder is reported as hidden but still in layout.
            if (current.isVisible()) onHide(current, true);
        }

        current = vh;

        if (current != null) {
            current.addStateListener(this);
            if (current.isVisible()) onShow(current);
        }
    }
}
