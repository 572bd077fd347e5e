/*
 * Drives the rate-us flow around an application context. startHintService launches the hint
 * service with the primary theme color as its header color. registerLifecycle tries to open the
 * app's market page and only then hooks activity lifecycle callbacks; if the page does not open,
 * it shows the thanks toast instead. showRatePrompt shows the feedback dialog and, when it closes,
 * reports the outcome to the listener and then shows the thanks toast.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.opera.android.OperaThemeManager;
import com.opera.android.rateus.HintService;
import com.opera.android.toasts.Toast;
import com.opera.mini.nativc.R;

public class RateUsManager {

    public interface Listener {
        void onResult(RateAction action, java.util.Set<RateFeedbackOption> ratings, String comment, boolean sendAnonymousData);
    }

    public final Context context;
    public final StateValue host;
    public final long interval;
    /**
     * Passed to the listener as its sendAnonymousData argument when the rate dialog closes.
     */
    public boolean feedbackSent;
    /**
     * onClosed calls this without a null check, so it must be set before the rate dialog closes.
     */
    public Listener listener;

    public RateUsManager(Context context, StateValue host, long interval) {
        this.context = context;
        this.host = host;
        this.interval = interval;
    }

    public final void startHintService() {
        Intent intent = new Intent(this.context, HintService.class);
        intent.putExtra("header_color", OperaThemeManager.colorPrimary);
        this.context.startService(intent);
    }

    public final void registerLifecycle(final Application application) {
        // Callbacks are registered only when the market page opened; a false result goes straight
        // to the thanks toast.
        if (DeviceUtils.openMarketPage(application, application.getPackageName(), null)) {
            application.registerActivityLifecycleCallbacks(new RateUsActivityCallbacks(this, application));
        } else
            showThanksToast();
    }

    public final void showRatePrompt() {
        RateFeedbackDialog rateDialog = new RateFeedbackDialog();
        rateDialog.feedbackListener = new RateFeedbackDialog.FeedbackListener(this) {
            @Override
            public void onClosed(boolean cancelled) {
                // A close that is not cancelled reports a null action, with no ratings and no
                // comment.
                listener.onResult(cancelled ? RateAction.CANCELLED : null, null, null, feedbackSent);
                showThanksToast();
            }
        };
        rateDialog.show(context);
    }

    public final void showThanksToast() {
    	Toast.make(AppServices.appContext, R.string.feedback_thanks, 5000).show(false);
    }
}
