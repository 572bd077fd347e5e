/*
 * Rating prompt shown after the app has saved the user something. It shows a randomly picked
 * title, a subtitle with either the number of blocked ads or the amount of data saved, and a rate
 * button and a feedback button. A click clears the listener and hands the outcome to the
 * RateUsManager reached through it. If the view is destroyed while the listener is still set, the
 * manager gets a cancelled or null result instead. Every use casts the listener to
 * RateUsResultHandler, so it must be one.
 */
package unnamed;

import android.app.Application;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.opera.mini.nativc.R;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class RateDialog extends BaseDialog implements View.OnClickListener {
    public static final long MIN_DISPLAY_MILLIS = TimeUnit.SECONDS.toMillis(1);
    public final long amount;
    public boolean dismissedByCancel;
    public ResultHandler listener;
    public long shownAtMillis;
    public final StateValue type;

    public RateDialog(StateValue savingsType, long amount, ResultHandler resultHandler) {
        this.type = savingsType;
        this.amount = amount;
        this.listener = resultHandler;
    }

    @Override
    public void inflateContent(LayoutInflater layoutInflater, FrameLayout frameLayout) {
        String str;
        View inflate = layoutInflater.inflate(R.layout.rate_content, frameLayout, true);
        // nextInt(2) returns 0 or 1, so each title shows about half the time.
        if (new Random().nextInt(2) == 0) {
            setDialogTitle(R.string.rate_title_good_news);
        } else {
            setDialogTitle(R.string.rate_title_well_done);
        }
        Resources resources = frameLayout.getContext().getResources();
        if (this.type == StateValue.NONE) {
            // getQuantityString takes an int, so larger counts are clamped; e.g. 5,000,000,000
            // becomes 2,147,483,647.
            int count = this.amount > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) this.amount;
            str = resources.getQuantityString(R.plurals.rate_title_ads_blocked, count, new Object[]{Integer.valueOf(count), resources.getString(R.string.app_name_title)});
        } else {
            str = resources.getString(R.string.rate_title_data_saved, new Object[]{Formatter.formatShortFileSize(AppServices.appContext, this.amount), resources.getString(R.string.app_name_title)});
        }
        // The dialog frame's subtitle, which stays hidden until it is given its text.
        setSubtitle(str);
        inflate.findViewById(R.id.rate_us_button).setOnClickListener(BaseClickListener.wrap(this));
        inflate.findViewById(R.id.feedback_button).setOnClickListener(BaseClickListener.wrap(this));
        // Start time for blockEarlyDismiss; uptimeMillis is not affected by wall-clock changes.
        this.shownAtMillis = SystemClock.uptimeMillis();
    }

    // Ignores a dismissal that comes right after the dialog was shown
    @Override
    public boolean blockEarlyDismiss() {
        // E.g. a dialog shown at 10,000 ms and dismissed at 10,400 ms gives 400 < 1,000, so the
        // dismissal is refused and the manager's feedbackSent flag is set.
        if (SystemClock.uptimeMillis() - this.shownAtMillis < MIN_DISPLAY_MILLIS) {
            ((RateUsResultHandler) this.listener).delegate.feedbackSent = true;
            return true;
        }
        return false;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Remembered so that onDestroyView reports CANCELLED instead of a null action.
        this.dismissedByCancel = true;
        DialogInterface.OnCancelListener cancelListener = this.cancelListener;
        if (cancelListener != null) {
            cancelListener.onCancel(this);
        }
    }

    @Override
    public void onClick(View view) {
        ResultHandler resultHandler = this.listener;
        // Clearing the listener before close keeps onDestroyView, which reports only while a
        // listener is set, from sending a second result.
        this.listener = null;
        close(false);
        switch (view.getId()) {
            case R.id.feedback_button:
                ((RateUsResultHandler) resultHandler).delegate.showRatePrompt();
                return;
            case R.id.rate_us_button:
                Application application = getActivity().getApplication();
                RateUsManager flow = ((RateUsResultHandler) resultHandler).delegate;
                // Reports RATED with the current feedbackSent flag, then registers the manager
                // with the Application.
                flow.listener.onResult(RateAction.RATED, null, null, flow.feedbackSent);
                ((RateUsResultHandler) resultHandler).delegate.registerLifecycle(application);
                return;
            default:
                return;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ResultHandler resultHandler = this.listener;
        if (resultHandler != null) {
            RateUsManager flow = ((RateUsResultHandler) resultHandler).delegate;
            // Reached only when no button was clicked; a dismissal other than cancel reports a
            // null action.
            flow.listener.onResult(this.dismissedByCancel ? RateAction.CANCELLED : null, null, null, flow.feedbackSent);
        }
    }

    public interface ResultHandler {}
}
