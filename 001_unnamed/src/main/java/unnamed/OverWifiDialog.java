package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.opera.mini.nativc.R;

/**
 * Asks before offline news download over a metered network; the callback runs only on
 * confirmation.
 */
public class OverWifiDialog {
    public Runnable callback;

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(context);
        dialog.setTitle(R.string.offline_news_over_wifi_title);
        dialog.setMessage(R.string.offline_news_over_wifi_message);
        dialog.setPositiveButton(R.string.offline_news_download_button, (DialogInterface d, int which) -> {
            d.dismiss();
            if (callback != null) {
                callback.run();
            }
        });
        dialog.setNegativeButton(R.string.cancel_button, (DialogInterface d, int which) -> d.dismiss());
        dialog.display();
    }
}
