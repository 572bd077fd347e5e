package unnamed;

import android.content.Context;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * Pins the file sharing shortcut to the home screen where the launcher supports pinning.
 */
public class ShortcutController {
    public final Context context;
    public final ShortcutInfoCompat shortcut;

    public ShortcutController(Context context, ShortcutInfoCompat shortcut) {
        this.context = context;
        this.shortcut = shortcut;
    }

    public boolean canAddShortcut() {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }

    public void createShortcut() {
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
