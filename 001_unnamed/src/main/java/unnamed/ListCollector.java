package unnamed;

/** A stats record, filled through TaggedMessage's fields. */
public abstract class ListCollector extends TaggedMessage {
    public ListCollector(int messageType, int version) {
        super(messageType, version);
    }
}
