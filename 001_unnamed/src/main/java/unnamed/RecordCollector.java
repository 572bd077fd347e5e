package unnamed;

/** A stats record, filled through TaggedMessage's fields. */
public abstract class RecordCollector extends TaggedMessage {
    public RecordCollector(int messageType, int version) {
        super(messageType, version);
    }
}
