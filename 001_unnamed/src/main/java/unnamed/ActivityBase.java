package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: a fragment activity with the support fragment manager.
 */
public abstract class ActivityBase extends AppCompatActivity {
}
