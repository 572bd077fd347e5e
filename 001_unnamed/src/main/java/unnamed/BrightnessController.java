package unnamed;

import android.provider.Settings;
import android.view.Window;

/**
 * Screen brightness of the player's window. The window's own value overrides the system's while
 * it is 0 or more; a negative value follows the system setting.
 */
public class BrightnessController {

    /**
     * The controls that show the brightness while the player is visible.
     */
    public interface Listener {
    }

    public final Window window;
    public Listener listener;

    public BrightnessController(Window window) {
        this.window = window;
    }

    /**
     * The system brightness as a fraction: the setting runs from 0 to 255.
     */
    public float getSystemBrightness() {
        int value = Settings.System.getInt(window.getContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
        return value / 255f;
    }

    public void setObserver(Listener listener) {
        this.listener = listener;
    }
}
