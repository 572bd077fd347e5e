package unnamed;

import android.view.View;
import android.widget.TextView;

import com.opera.mini.nativc.R;

/**
 * Finds the parts of a list's empty-state container.
 */
public final class EmptyViewUtils {
    private EmptyViewUtils() {
    }

    public static TextView getTitleView(View emptyContainer) {
        return (TextView) emptyContainer.findViewById(R.id.listview_empty_title);
    }
}
