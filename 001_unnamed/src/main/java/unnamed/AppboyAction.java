package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * The notification action of a messaging-service deep link (category, id and extra text).
 */
public class AppboyAction extends NotificationAction {
    public final String category;
    public final String id;
    public final String extra;

    public AppboyAction(String category, String id, String extra) {
        this.category = category;
        this.id = id;
        this.extra = extra;
    }

    @Override
    public Intent createIntent(Context context) {
        return createPushIntent(context, "com.opera.android.action.SHOW_UI");
    }

    // Nothing says what a click shows: it is not clickable.
    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public OperationTypes.Kind getCategory() {
        return OperationTypes.Kind.SHOW_UI;
    }
}
