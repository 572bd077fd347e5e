/*
 * Keeps a push-messaging token in step with a requested registration state, using Firebase
 * Instance ID in the background. requestState records the wanted RegistrationState in
 * SharedPreferences under "unfinished_task" before starting a TokenTask, so the constructor can
 * resume an unfinished request after a restart. TokenTask runs FetchTokenTask on the executor. Its
 * doInBackground deletes and/or fetches the token, and onPostExecute either schedules a delayed
 * retry on the main thread or hands the result to a TokenRegistrationListener. requestState sets
 * registering before starting a task and does not start another while the flag is set.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.Executor;

/**
 * Helper class for management of FCM tokens.
 *
 * <p> At most one token task runs at any given time.
 */
public class PushTokenSync {
    /**
     * Delays are in milliseconds; 123 ms is the unit multiplied by the random backoff factor.
     */
    private static final long MAX_RETRY_DELAY = 5 * 60 * 1000L; // 5 min
    private static final long INITIAL_RETRY_DELAY = 123L;
    private static final int MAX_RETRY_COUNT = 20;

    public final Executor executor;
    public final SharedPreferences prefs;
    public final String senderId;
    public final ResultListener listener;

    /**
     * Mirrors the ordinal stored under "unfinished_task".
     */
    public RegistrationState state;

    public boolean registering;

    /**
     * Shallow description of an operation result as perceived by client.
     */
    public static class TokenResult {
        /**
         * Logical category of the result.
         */
        public enum ResultCode {
            /** The operation was successful */
            SUCCESS,
            SUCCESS_NO_CALLBACK,
            /** There was some recoverable error and the operation might be retried */
            CAN_RETRY,
            FAILURE,
        }

        public final ResultCode code;
        public final String token;

        public TokenResult(ResultCode code, String token) {
            this.code = code;
            this.token = token;
        }
    }

    public interface ResultListener {
        void onTokenResult(String senderId, String token);
    }

    /**
     * Runs a token operation in the background, retrying recoverable failures.
     */
    public static class TokenTask implements Runnable {
        public interface TokenCallback {
        }

        public final RegistrationState operation;
        public final String senderId;
        public final TokenCallback callback;
        public final Executor executor;
        public final Random random;

        public int retryCount;

        public TokenTask(Executor executor, RegistrationState operation, String senderId, TokenCallback callback) {
            this.executor = executor;
            this.random = new Random();
            this.operation = operation;
            this.senderId = senderId;
            this.callback = callback;
        }

        /**
         * Returns true if some retry attempt will be done and, consequently, there is no need
         * to process right now.
         */
        public static boolean retryIfNeeded(TokenTask task, TokenResult result) {
            return task.scheduleRetry(result);
        }

        public final boolean scheduleRetry(TokenResult result) {
            // The count is compared before it is incremented, which allows 20 retries. Results
            // other than CAN_RETRY return false without touching the count.
            if (result.code != TokenResult.ResultCode.CAN_RETRY || retryCount++ >= MAX_RETRY_COUNT) {
                return false;
            }

            // After the first failure the cap is 2, so the delay is 0 or 123 ms. At retryCount 12
            // the cap is 4096, and up to 4095 × 123 = 503,685 ms is clamped to 300,000.
            long cap = (1L << retryCount);
            long delay = Math.min(MAX_RETRY_DELAY, INITIAL_RETRY_DELAY * random.nextInt((int)cap));
            // The delayed run() starts a fresh FetchTokenTask with the same operation.
            MainThreadUtils.postDelayed(this, delay);
            return true;
        }

        @Override
        public void run() {
            TaskRunner.execute(executor, new FetchTokenTask(), new Void[0]);
        }

        public class FetchTokenTask extends AsyncTask<Void, Void, PushTokenSync.TokenResult> {
            @Override
            public PushTokenSync.TokenResult doInBackground(Void[] params) {
                try {
                    String senderId = TokenTask.this.senderId;
                    // UPDATE deletes and then fetches, UNREGISTER only deletes, and REGISTER only
                    // fetches. Any other state does neither and reports SUCCESS_NO_CALLBACK.
                    if (operation == RegistrationState.UPDATE || operation == RegistrationState.UNREGISTER) {
                        FirebaseInstanceId.getInstance().deleteToken(senderId, "FCM");
                    }
                    String token;
                    if (operation == RegistrationState.UPDATE || operation == RegistrationState.REGISTER) {
                        token = FirebaseInstanceId.getInstance().getToken(senderId, "FCM");
                        return new PushTokenSync.TokenResult(PushTokenSync.TokenResult.ResultCode.SUCCESS, token);
                    }
                    token = null;
                    return new PushTokenSync.TokenResult(PushTokenSync.TokenResult.ResultCode.SUCCESS_NO_CALLBACK, token);
                } catch (IOException e) {
                    return new PushTokenSync.TokenResult(PushTokenSync.TokenResult.ResultCode.CAN_RETRY, null);
                } catch (SecurityException e) {
                    return new PushTokenSync.TokenResult(PushTokenSync.TokenResult.ResultCode.FAILURE, null);
                }
            }

            @Override
            public void onPostExecute(PushTokenSync.TokenResult result) {
                // requestState always passes a TokenRegistrationListener, so this cast holds for
                // tasks it creates.
                if (!TokenTask.retryIfNeeded(TokenTask.this, result)) {
                    ((TokenRegistrationListener) callback).onTaskResult(operation, result);
                }
            }
        }
    }

    public PushTokenSync(Executor executor, SharedPreferences prefs, String senderId, ResultListener callback) {
        this.executor = executor;
        this.prefs = prefs;
        this.senderId = senderId;
        this.listener = callback;

        // The saved ordinal indexes values(), so reordering the enum changes what a stored number
        // means.
        this.state = RegistrationState.values()[this.prefs.getInt("unfinished_task", 0)];
        if (state != RegistrationState.IDLE) {
            requestState(state);
        }
    }

    public void requestState(RegistrationState requested) {
        // A repeated request for the state already being worked on is ignored.
        if (state == requested && registering) {
            return;
        }

        // From the states with ordinal 2 and 3 only an unregistration or an update follows
        int ordinal = state.ordinal();
        if (ordinal == 2 || ordinal == 3) {
            // For example, a REGISTER request in one of those states becomes UPDATE.
            requested = requested == RegistrationState.UNREGISTER
                    ? RegistrationState.UNREGISTER
                    : RegistrationState.UPDATE;
        }

        if (requested != state) {
            // Persisted before the task starts, so a restart resumes this request.
            saveState(requested);
        }

        if (!registering) {
            registering = true;
            // run() submits the fetch immediately; retries later come back through the same task.
            new TokenTask(executor, requested, senderId, new TokenRegistrationListener(this)).run();
        }
    }

    public final void saveState(RegistrationState state) {
        this.state = state;
        // apply() updates memory at once and writes to disk asynchronously.
        prefs.edit().putInt("unfinished_task", state.ordinal()).apply();
    }

}
