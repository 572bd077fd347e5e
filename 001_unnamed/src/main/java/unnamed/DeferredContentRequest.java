package unnamed;

/**
 * Finishes only after both start and finish have happened, in either order.
 */
public abstract class DeferredContentRequest<Content> extends Warmup<Content> {

    public boolean started;
    public boolean completed;

    public DeferredContentRequest(PushChannel pushChannel, StorageFiles.StorageType storageType, String categoryKey, int itemsPerPage) {
        super(pushChannel, storageType, categoryKey, itemsPerPage);
    }

    /**
     * Marks this request as completed.
     * If the request has already been started, it is finished immediately.
     */
    @Override
    public final void finish() {
        // Finishing before start only records completion; start calls finish again later.
        this.completed = true;
        if(started) {
            super.finish();
        }
    }

    /**
     * Marks this request as started.
     * If request is already completed when this method called, it is finished.
     */
    public void start() {
        this.started = true;
        if(completed) {
            // Here started is already true, so this finish reaches the superclass.
            finish();
        }
    }
}
