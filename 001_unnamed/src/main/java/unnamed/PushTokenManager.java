/*
 * Sends push token updates to a registered poster, with all state guarded by one static lock.
 * Without a poster, refreshToken writes the token to a file; with one, it posts a task and waits
 * until the task has run. When the first poster is registered, setListener reads that file and
 * starts either a full sync or an update with the saved tokens. clearListener drops the poster, so
 * later tokens go to the file again.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class PushTokenManager {

    public static final Object lock = new Object();

    public static Poster listener;

    public static void refreshToken(Context context, String token) {
        Future<?> completion;

        synchronized (lock) {
            if (listener == null) {
                AppUtils2.writeSyncPushFile(context, token);
                completion = null;
            } else {
                final List<String> tokenList;
                final boolean tokenRemoved;
                // A null token becomes an empty list marked as removed; any other token becomes a
                // one-element list.
                if (token == null) {
                    tokenList = Collections.emptyList();
                    tokenRemoved = true;
                } else {
                    tokenList = Collections.singletonList(token);
                    tokenRemoved = false;
                }
                FutureTask<Void> task = new FutureTask<Void>(new ResultDispatchTask(tokenRemoved, listener, context, tokenList));
                ((SyncController.UiPoster) listener).post(task);
                // The task is posted under the lock, but the wait below happens after the lock is
                // released, so setListener and clearListener are not blocked while it runs.
                completion = task;
            }
        }

        if (completion != null) {
            // Both exceptions are caught and ignored, so refreshToken returns normally whatever
            // the task does.
            try {
                // Block until the posted task has run.
                completion.get();
            } catch (InterruptedException e) {
            } catch (ExecutionException e) {
            }
        }
    }

    public static void setListener(Context context, Poster listener) {
        synchronized (lock) {
            // Only the change from no poster to a poster replays the stored file; replacing an
            // existing poster does not.
            boolean hasNoListener = PushTokenManager.listener == null;
            PushTokenManager.listener = listener;
            if (hasNoListener) {
                List<String> tokenList = new ArrayList<>();
                // The boolean returned here chooses between a full sync and applying the tokens
                // read into tokenList.
                boolean recoverOldToken = AppUtils2.readSyncPushFile(context, tokenList);
                if (recoverOldToken) {
                    ((SyncController.UiPoster) listener).syncController.fullSync();
                } else {
                    ((SyncController.UiPoster) listener).syncController.applyUpdates(tokenList);
                }
            }
        }
    }

    public static void clearListener() {
        synchronized (lock) {
            listener = null;
        }
    }

    public interface Poster {
        void post(Runnable r);
    }
}
