/*
 * Callback that receives a CallbackStatus through its single accept method.
 */
package unnamed;

public interface StatusConsumer {
    void accept(CallbackStatus status);
}
