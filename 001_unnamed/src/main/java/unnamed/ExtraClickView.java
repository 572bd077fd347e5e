package unnamed;

import android.view.View;

/**
 * A view that reports a click to an extra listener besides its own click handling.
 */
public interface ExtraClickView {
    void setExtraClickListener(View.OnClickListener clickListener);
}
