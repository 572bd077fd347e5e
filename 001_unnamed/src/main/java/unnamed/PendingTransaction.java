/*
 * Holds a transaction's key, priority and handler. state and retryCount keep Java's default of 0
 * until other code changes them.
 */
package unnamed;

public class PendingTransaction {
    public String key;
    public int priority;
    public int state;
    public PictureCallback handler;
    public int retryCount;

    public PendingTransaction(String namespacedKey, int priorityLevel, PictureCallback transactionHandler) {
        this.key = namespacedKey;
        this.priority = priorityLevel;
        this.handler = transactionHandler;
    }
}
