/*
 * Callback that receives a thrown error along with a text message.
 */
package unnamed;

public interface ErrorCallback {
    void onError(Throwable error, String message);
}
