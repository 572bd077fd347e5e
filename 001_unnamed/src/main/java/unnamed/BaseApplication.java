package unnamed;

import android.app.Application;

/**
 * The application base of the browser; OperaMiniApplication adds the start path.
 */
public abstract class BaseApplication extends Application {
}
