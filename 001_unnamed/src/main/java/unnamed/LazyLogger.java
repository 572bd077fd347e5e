/*
 * Implements both logging callbacks: the plain variant only evaluates the message producer through
 * logLazy and discards the string, while the throwable variant writes it at error level together
 * with the throwable.
 */
package unnamed;

import android.util.Log;

public final class LazyLogger implements ConfigCallback {
        @Override
        public void log(String tag, Producer<String> message) {
            logLazy(tag, message);
        }

        @Override
        public void log(Throwable throwable, String tag, Producer<String> message) {
            String messageStr = message.invoke();;
            Log.e(tag, messageStr, throwable);;
        }
    // Evaluates the message without writing it anywhere.
    public void logLazy(String tag, Producer<String> message) {
        String messageStr = message.invoke();;
    }
}
