/*
 * Keeps a view, its position and an attached data object together in final fields.
 */
package unnamed;

import android.view.View;

public final class DragItem {
    public final View view;
    public final int position;
    public final Object data;

    public DragItem(View view, int position, Object data) {
        this.view = view;
        this.position = position;
        this.data = data;
    }


}
