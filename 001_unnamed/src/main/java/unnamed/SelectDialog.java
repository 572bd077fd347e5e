package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of a page's select element. A single choice answers at once; a multiple one on OK.
 * Only one is up at a time, in active.
 */
public class SelectDialog {
    public interface Listener {
        void onResult(boolean accepted, int[] selected);
    }

    public static SelectDialog active;

    public final AlertDialog dialog;
    public final Listener listener;
    public final boolean[] checked;
    public boolean answered;

    public static void dismissActive() {
        if (active != null) {
            active.dialog.dismiss();
            active = null;
        }
    }

    public SelectDialog(Context context, String[] labels, boolean multiSelect, int[] selection, Listener listener) {
        this.listener = listener;
        checked = new boolean[labels.length];
        if (selection != null) {
            for (int index : selection) {
                if (index >= 0 && index < checked.length) {
                    checked[index] = true;
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (multiSelect) {
            builder.setMultiChoiceItems(labels, checked, (d, which, isChecked) -> checked[which] = isChecked);
            builder.setPositiveButton(R.string.ok_button, (d, which) -> answer(true, selected()));
            builder.setNegativeButton(R.string.cancel_button, (d, which) -> answer(false, null));
        } else {
            int current = selection != null && selection.length > 0 ? selection[0] : -1;
            builder.setSingleChoiceItems(labels, current, (d, which) -> {
                answer(true, new int[]{which});
                d.dismiss();
            });
        }
        builder.setOnCancelListener(d -> answer(false, null));
        dialog = builder.create();
        dialog.setOnDismissListener(d -> {
            if (active == this) {
                active = null;
            }
        });
    }

    public final int[] selected() {
        List<Integer> chosen = new ArrayList<>();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                chosen.add(i);
            }
        }
        int[] result = new int[chosen.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = chosen.get(i);
        }
        return result;
    }

    public final void answer(boolean accepted, int[] selected) {
        if (answered) {
            return;
        }
        answered = true;
        listener.onResult(accepted, selected);
    }
}
