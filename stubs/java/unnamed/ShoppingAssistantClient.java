package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * Stands in for the client of the outside shopping assistant service, which is not part of this
 * build: the service never becomes available, so availability callbacks are not called and
 * content requests go nowhere.
 */
public class ShoppingAssistantClient implements ShoppingAssistant {
    public final Context context;
    public boolean available;

    public ShoppingAssistantClient(Context context) {
        this.context = context;
    }

    /** Calls back once the service is available. */
    public void checkAvailability(ResultCallback9<Boolean> callback) {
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
    }

    public void sendEvent(String name, Bundle args) {
    }

    public void showContent(String url, List<Map<String, String>> params) {
    }
}
