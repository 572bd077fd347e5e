/*
 * Each run shows a toast with the toast_great_choice string through the app-wide context, passing
 * false to show.
 */
package unnamed;

import com.opera.android.toasts.Toast;
import com.opera.mini.nativc.R;

public class GreatChoiceToast implements Runnable {
    public GreatChoiceToast(DefaultBrowserPrompt prompt) {
        super();
    }

    @Override
    public void run() {
        Toast.make(AppServices.appContext, R.string.toast_great_choice).show(false);
    }
}
