package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import com.opera.android.browser.obml.Platform;

/**
 * Base of the app's activities: a fragment activity with the support fragment manager. The one in
 * front is Platform's current activity, which pickers and progress dialogs start from.
 */
public abstract class ActivityBase extends AppCompatActivity {
    @Override
    protected void onResume() {
        super.onResume();
        Platform.currentActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Platform.currentActivity == this) {
            Platform.currentActivity = null;
        }
    }
}
