package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.opera.mini.nativc.R;

/**
 * Asks before the downloaded offline news are deleted; the delete action runs only on
 * confirmation.
 */
public class DeleteConfirmDialog {
    public Runnable onDelete;

    public void setOnDelete(Runnable onDelete) {
        this.onDelete = onDelete;
    }

    public void show(Context context) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(context);
        dialog.setTitle(R.string.offline_news_delete_title);
        dialog.setMessage(R.string.offline_news_delete_message);
        dialog.setPositiveButton(R.string.delete_button, (DialogInterface d, int which) -> {
            d.dismiss();
            if (onDelete != null) {
                onDelete.run();
            }
        });
        dialog.setNegativeButton(R.string.cancel_button, (DialogInterface d, int which) -> d.dismiss());
        dialog.display();
    }
}
