/*
 * View whose suggested minimum height is set at runtime. setMinHeight stores the value and
 * requests a layout so the next measure uses it.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public class MinHeightView extends View {
    public int minHeight;

    public MinHeightView(Context context) {
        super(context);
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        requestLayout();
    }

    @Override
    public int getSuggestedMinimumHeight() {
        return minHeight;
    }
}
