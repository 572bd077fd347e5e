package unnamed;

import android.content.DialogInterface;

/**
 * Runs the retry task when the dialog's positive button is pressed; any other button only closes
 * the dialog.
 */
public class RetryClickListener implements DialogInterface.OnClickListener {
    public final Runnable retry;

    public RetryClickListener(Runnable retry) {
        this.retry = retry;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            retry.run();
        }
    }
}
