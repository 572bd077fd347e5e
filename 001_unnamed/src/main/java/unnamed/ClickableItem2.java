package unnamed;

import android.view.View;

public final class ClickableItem2 extends BaseClickListener {
    public final View.OnClickListener clickListener;

    public ClickableItem2(int id, View.OnClickListener clickListener) {
        super(id);
        this.clickListener = clickListener;
    }

    /**
     * Binding runs the click listener at once with the bound view.
     */
    @Override public void bind(View view) {
        clickListener.onClick(view);
    }

}
