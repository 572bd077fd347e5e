/*
 * Keeps a target height for the drop buttons view and writes it to the view's layout params when
 * asked.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.opera.android.dragndrop.DragAreaDropButtons;

public class DropButtonsController {
    public final Activity activity;
    public DragAreaDropButtons dropButtons;
    public int height;

    public DropButtonsController(Activity activity) {
        this.activity = activity;
    }

    public final void applyHeight() {
        // Nothing to size until dropButtons is set.
        if (dropButtons == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = dropButtons.getLayoutParams();
        // setLayoutParams, which triggers a relayout, runs only when the height changed.
        if (layoutParams.height != height) {
            layoutParams.height = height;
            dropButtons.setLayoutParams(layoutParams);
        }
    }
}
