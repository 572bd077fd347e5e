package unnamed;

import android.content.Context;
import android.content.Intent;

import com.opera.android.utilities.ShortcutManagerHelper;
import com.opera.mini.nativc.R;

/**
 * The file sharing host's add-to-homescreen action: pins a shortcut that opens the sharing screen,
 * where the launcher supports pinned shortcuts.
 */
public class PermissionHelper implements HomescreenShortcut {
    public final FileSharingHandler fileSharingHandler;
    public final Context context;

    public PermissionHelper(FileSharingHandler fileSharingHandler, Context context) {
        this.fileSharingHandler = fileSharingHandler;
        this.context = context;
    }

    public boolean isSupported() {
        return ShortcutManagerHelper.isSupported();
    }

    @Override
    public void addToHomescreen() {
        Intent intent = IntentUtils.createOriginIntent(context, IntentUtils.IntentOrigin.SHORTCUT);
        intent.setAction("com.opera.android.action.OPEN_FILE_SHARING");
        ShortcutManagerHelper.addShortcut(context, intent, "file_sharing",
                context.getString(R.string.menu_file_sharing), null,
                R.drawable.android_nearby_browse_empty_icon, true);
    }
}
