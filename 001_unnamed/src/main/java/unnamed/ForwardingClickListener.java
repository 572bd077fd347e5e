package unnamed;

import android.view.View;

public final class ForwardingClickListener extends BaseClickListener {
    public final View.OnClickListener clickListener;

    public ForwardingClickListener(int id, View.OnClickListener clickListener) {
        super(id);
        this.clickListener = clickListener;
    }

    /**
     * A click that passes the debounce runs the click listener with the clicked view.
     */
    @Override public void handleClick(View view) {
        clickListener.onClick(view);
    }

}
