/*
 * Callback that casts each received object to View and appends it to a list supplied by the
 * caller.
 */
package unnamed;

import android.view.View;

import java.util.List;

public final class ViewCollector implements AppViewUtils.TypedViewCallback {
    public final List views;

    public ViewCollector(List collected) {
        this.views = collected;
    }

    @Override
    public void accept(Object object) {
        View view = (View) object;
        this.views.add(view);
    }
}
