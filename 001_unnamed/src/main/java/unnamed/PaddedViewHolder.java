/*
 * List view holder that turns horizontal bounds into left and right margins with zero vertical
 * margins. On bind it sets the view's minimum height from the item's viewType, so the item must be
 * an ItemBinder and the view a MinHeightView.
 */
package unnamed;

import android.view.View;

public class PaddedViewHolder extends SectionItemViewHolder {
    public PaddedViewHolder(View rootView) {
        super(rootView);
    }

    @Override
    public boolean canAttach() {
        return true;
    }

    @Override
    public void onBoundsChanged(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        AppViewUtils.setMargins(itemView, paddingLeft, 0, paddingRight, 0);
    }

    @Override
    public void onBind(ListItem item) {
        ItemBinder t = (ItemBinder) item;
        ((MinHeightView) itemView).setMinHeight(t.viewType);
    }
}
