package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

/**
 * The main activity's base context: its resources are the application's, which carry the
 * language pack's strings.
 */
public class MiniContextWrapper extends ContextWrapper {
    public MiniContextWrapper(Context base) {
        super(base);
    }

    @Override
    public Resources getResources() {
        return getApplicationContext().getResources();
    }
}
