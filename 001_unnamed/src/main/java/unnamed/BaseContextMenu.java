package unnamed;

import android.content.Context;

import java.util.List;

/**
 * A context menu shown in some form (a floating dialog, an action mode) over its options.
 */
public abstract class BaseContextMenu {
    public final List<ContextMenuSpec.ContextMenuOption> items;
    public final ContextMenuSpec.SelectionListener listener;

    public BaseContextMenu(List<ContextMenuSpec.ContextMenuOption> items, ContextMenuSpec.SelectionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * The options come from the callback, which also hears the choice.
     */
    public BaseContextMenu(final ContextMenuSpec.ContextMenuCallback callback) {
        this(callback.getOptions(), new ContextMenuSpec.SelectionListener() {
            @Override
            public boolean onItemSelected(int id) {
                return callback.onOptionSelected(id);
            }

            @Override
            public void onDismissed(BaseContextMenu menu) {
            }
        });
    }

    public abstract void show(Context context);

    public abstract void dismiss();
}
