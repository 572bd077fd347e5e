package unnamed;

import android.view.View;

public final class ClickableItem2 extends BaseClickListener {
    public final View.OnClickListener clickListener;

    public ClickableItem2(int id, View.OnClickListener clickListener) {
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
