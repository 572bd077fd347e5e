/*
 * Dialog fragment that lists options as text rows in a vertical container inside the dialog's
 * scroll view. A tapped row's view id is the option id, which goes to the selection listener, and
 * the dialog dismisses only when the listener returns true. The runnables in dismissCallbacks run
 * after each dismissal. The title comes from a string, else from a resource id, and is hidden when
 * neither gives text.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.android.custom_views.OperaDialogView;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MultiChoiceDialog extends UserDialogFragment {
    public final List<ContextMenuSpec.ContextMenuOption> choices;
    public final ContextMenuSpec.SelectionListener selectionListener;
    public final View.OnClickListener itemClickListener = new MultiChoiceDialog.ItemClickListener();
    public final List<Runnable> dismissCallbacks = new ArrayList<>();
    public String title;
    public int titleResId;
    public int themeResId;
    public View anchorView;

    public MultiChoiceDialog(List<ContextMenuSpec.ContextMenuOption> choices, ContextMenuSpec.SelectionListener selectionListener) {
        // The no-footer theme is the default and is applied in onCreate, so themeResId can only be
        // changed before then.
        this.themeResId = R.style.OperaDialog_NoFooter;
        this.choices = choices;
        this.selectionListener = selectionListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside the dialog cancels it, which also leads to onDismiss.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(1, this.themeResId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.opera_dialog, container, false);
        ((OperaDialogView)dialogView).setDialog(this);
        TextView titleView = dialogView.findViewById(R.id.opera_dialog_title);
        String resolvedTitle = this.title;
        // An explicit title wins over titleResId, and an id of zero means there is no resource
        // title.
        if (resolvedTitle == null && this.titleResId != 0) {
            resolvedTitle = this.getString(this.titleResId);
        }

        if (TextUtils.isEmpty(resolvedTitle)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(resolvedTitle);
        }

        ViewGroup scrollView = dialogView.findViewById(R.id.dialog_content_scroll_view);
        // The scroll view is emptied first, so the option rows replace the layout's own content.
        scrollView.removeAllViews();
        LinearLayout itemsContainer = new LinearLayout(inflater.getContext());
        itemsContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(itemsContainer);

        for (ContextMenuSpec.ContextMenuOption choiceOption : this.choices) {
            // When a root is given, inflate attaches the row and returns the container itself, so
            // this lookup searches every row added so far. Renaming each text view to its option
            // id below keeps the next lookup from finding an earlier row.
            View row = inflater.inflate(R.layout.fragment_multi_choice_item, itemsContainer);
            TextView item = row.findViewById(R.id.multi_choice_item);
            item.setId(choiceOption.id);
            item.setText(choiceOption.label);
            item.setOnClickListener(this.itemClickListener);
        }

        return dialogView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        for (Runnable callback : this.dismissCallbacks) {
            callback.run();
        }

    }

    public class ItemClickListener implements View.OnClickListener {
        private ItemClickListener() {
        }

        @Override
        public void onClick(View clickedView) {
            // Clicks that reach a fragment that is detached, not added or being removed are
            // ignored, so the listener is never called on a dead dialog.
            if (!MultiChoiceDialog.this.isDetached() && MultiChoiceDialog.this.isAdded() && !MultiChoiceDialog.this.isRemoving() && MultiChoiceDialog.this.selectionListener.onItemSelected(clickedView.getId())) {
                MultiChoiceDialog.this.dismiss();
            }

        }
    }
}
