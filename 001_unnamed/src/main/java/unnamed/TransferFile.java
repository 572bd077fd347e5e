package unnamed;

/**
 * A file sent to the other phone.
 */
public class TransferFile extends TransferEntry<SentFileItem> {

    public static class Args extends TransferEntry.Id {
        public final String endpointId;
        public final String name;
        public final long size;

        public Args(long id, long timestamp, int sequence, String endpointId, String name, long size) {
            super(id, timestamp, sequence);
            this.endpointId = endpointId;
            this.name = name;
            this.size = size;
        }
    }

    public final String endpointId;
    public String name;
    public boolean receiving;
    public boolean hidden;

    public TransferFile(Args args) {
        super(args);
        this.endpointId = args.endpointId;
        this.name = args.name;
        this.totalBytes = args.size;
    }

    @Override
    public SentFileItem createItem() {
        return new SentFileItem(name, null, transferredBytes, totalBytes, isInProgress(), isFailed(), null,
                null);
    }
}
