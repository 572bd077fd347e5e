/*
 * Lazily created singleton that queues picture requests on the shared PictureLoader. When the
 * loader is idle, it turns every pending transaction into an executed PictureTask.
 */
package unnamed;

public class PictureRequester {
    public static PictureRequester instance;

    public static PictureRequester getInstance() {
        if (instance == null) {
            instance = new PictureRequester();
        }
        return instance;
    }

    public void requestPicture(String url, PictureCallback callback) {
        PendingTransaction transaction = new PendingTransaction(url, 1, callback);
        BuilderUtil.newBuilderStr("Get picture: ").append(transaction.key).toString();
        PictureLoader transactionQueue = PictureLoader.getInstance();
        transactionQueue.pending.push(transaction);
        // Only an idle loader drains the pending queue
        if (transactionQueue.idle) {
            // The loop empties the whole queue, including requests pushed earlier, before idle is
            // set back to true.
            while (!transactionQueue.pending.isEmpty()) {
                PendingTransaction t = transactionQueue.pending.poll();
                transactionQueue.execute(new PictureTask(transactionQueue, t));
                transactionQueue.idle = false;
            }
            transactionQueue.idle = true;
        }
    }

}
