package unnamed;

/**
 * A file on its way to or from the other phone: when it started, its place among the entries of
 * that moment, and how far it has come.
 */
public abstract class TransferEntry<T extends FileItem> {

    public enum Status {REGISTERED, IN_PROGRESS, FINISHED, ERROR, CANCELED}

    /** The payload's id, and when and in which order its entry was made. */
    public static class Id {
        public final long id;
        public final long timestamp;
        public final int sequence;

        public Id(long id, long timestamp, int sequence) {
            this.id = id;
            this.timestamp = timestamp;
            this.sequence = sequence;
        }
    }

    public final long id;
    public final long timestamp;
    public final int sequence;
    public Status status = Status.REGISTERED;
    public long totalBytes;
    public long transferredBytes;

    public TransferEntry(Id entryId) {
        this.id = entryId.id;
        this.timestamp = entryId.timestamp;
        this.sequence = entryId.sequence;
    }

    public boolean isInProgress() {
        return status == Status.REGISTERED || status == Status.IN_PROGRESS;
    }

    public boolean isFailed() {
        return status == Status.ERROR || status == Status.CANCELED;
    }

    /** The list item that shows this entry. */
    public abstract T createItem() throws InstantiationException;
}
