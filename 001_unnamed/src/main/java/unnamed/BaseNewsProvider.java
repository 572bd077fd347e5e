package unnamed;

import android.os.Bundle;

import java.util.List;

/**
 * Polls the news server for notifications: a push to show at once, or a list of notifications to
 * queue and show later. Each answer arrives on the callback, null when the poll failed.
 */
public abstract class BaseNewsProvider {
    public static class Result {
        public final boolean ok;
        public final Bundle payload;

        public Result(boolean ok, Bundle payload) {
            this.ok = ok;
            this.payload = payload;
        }
    }

    public abstract void fetchPersonality(OnResultCallback<Result> callback);

    public abstract void fetchNotifications(OnResultCallback<List<PushNotification>> callback);
}
