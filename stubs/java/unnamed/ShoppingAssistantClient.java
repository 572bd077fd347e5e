// Stand-in for the client of the Amazon Assistant app's shopping service (an outside app, not part
// of this build): the service is there while that app is installed on the device; the content the
// browser asks it to show (the page's URL) is kept until it is hidden.
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

public class ShoppingAssistantClient implements ShoppingAssistant {
    /** The package of the Amazon Assistant app, which serves the assistant. */
    public static final String SERVICE_PACKAGE = "com.amazon.aa";

    public final Context context;
    public boolean available;
    /** The URL whose content the assistant shows, null while hidden. */
    public String shownUrl;

    public ShoppingAssistantClient(Context context) {
        this.context = context;
    }

    /** Calls back once the service is available. */
    public void checkAvailability(OnResultCallback<Boolean> callback) {
        try {
            context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            available = true;
        } catch (PackageManager.NameNotFoundException e) {
            available = false;
        }
        if (available) {
            callback.onResult(true);
        }
    }

    public boolean isAvailable() {
        return available;
    }

    public void reset() {
        available = false;
    }

    public void hide() {
        shownUrl = null;
    }

    public void sendEvent(String name, Bundle args) {
    }

    public void showContent(String url, List<Map<String, String>> params) {
        shownUrl = url;
    }
}
