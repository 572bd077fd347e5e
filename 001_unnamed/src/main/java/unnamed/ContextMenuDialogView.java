package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the text selection menu: cut, copy, paste, search and go to address, as far as the
 * selection and the field allow. The chosen action goes to the listener with the params.
 */
public class ContextMenuDialogView implements ContextMenuDialog, ContextMenuSpec.SelectionListener {
    public final ContextMenuDialog.Listener listener;
    public final ContextMenuParams params;
    public ContextMenuPresenter presenter;

    public ContextMenuDialogView(ContextMenuDialog.Listener listener, ContextMenuParams params) {
        this.listener = listener;
        this.params = params;
    }

    public void show(Context context) {
        List<ContextMenuSpec.ContextMenuOption> options = new ArrayList<>();
        boolean hasSelection = !TextUtils.isEmpty(params.source.getSelectedText());
        boolean editable = params.source.isEditable();
        if (hasSelection && editable) {
            ContextMenuItems.addItem(options, android.R.string.cut, R.id.context_menu_cut);
        }
        if (hasSelection) {
            ContextMenuItems.addItem(options, android.R.string.copy, R.id.context_menu_copy);
        }
        if (editable) {
            ContextMenuItems.addItem(options, android.R.string.paste, R.id.context_menu_paste);
        }
        if (hasSelection) {
            ContextMenuItems.addItem(options, R.string.ctx_menu_search, R.id.context_menu_search);
            ContextMenuItems.addItem(options, R.string.ctx_menu_go_to_address, R.id.context_menu_go_to_address);
        }
        presenter = new ContextMenuPresenter(options, this, null, null);
        presenter.show(context);
    }

    public void dismiss() {
        if (presenter != null && presenter.dialog != null) {
            presenter.dismiss();
        }
    }

    @Override
    public boolean onItemSelected(int id) {
        listener.onContextMenuAction(id, params);
        return true;
    }

    @Override
    public void onDismissed(BaseContextMenu menu) {
        presenter = null;
        listener.onContextMenuDismissed(this);
    }
}
