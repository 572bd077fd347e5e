package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.opera.android.browser.obml.OBMLView;
import com.opera.android.browser.obml.ObmlTextSelectionView;

import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the text selection menu: cut, copy, paste, search and go to address, as far as the
 * selection and the field allow. The chosen action goes to the listener with the params.
 */
public class ContextMenuDialogView implements ContextMenuDialog, ContextMenuSpec.SelectionListener,
        ObmlTextSelectionView.SelectionCallback {
    public final ContextMenuDialog.Listener listener;
    public final ContextMenuParams params;
    public ContextMenuPresenter presenter;
    /** The knobs over the page while the menu is for a selection of page text. */
    public ObmlTextSelectionView selectionView;

    public ContextMenuDialogView(ContextMenuDialog.Listener listener, ContextMenuParams params) {
        this.listener = listener;
        this.params = params;
    }

    public void show(Context context) {
        if (params.source instanceof OBMLView.OBMLBrowserContextMenuInfo) {
            OBMLView.OBMLBrowserContextMenuInfo target = (OBMLView.OBMLBrowserContextMenuInfo) params.source;
            // Page text without a link, image or field under it: the selection starts there.
            if (!target.hasLink() && !target.isImage && !target.isEditable) {
                selectionView = ObmlTextSelectionView.create(new ContextMenuRequest(params.view, target.x, target.y),
                        context, this);
                params.view.host.attachView(selectionView);
            }
        }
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
        if (selectionView != null) {
            selectionView.hideSelection();
            ((ViewGroup) selectionView.getParent()).removeView(selectionView);
            selectionView = null;
        }
        listener.onContextMenuDismissed(this);
    }
}
