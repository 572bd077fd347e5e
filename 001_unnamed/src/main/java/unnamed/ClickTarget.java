/*
 * Contract for objects that accept a single view click listener.
 */
package unnamed;

import android.view.View;

public interface ClickTarget {
    void setClickListener(View.OnClickListener onClickListener);
}
