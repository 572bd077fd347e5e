package unnamed;

/** A stats record whose list fields are filled in place (field numbers as the trackers use them). */
public abstract class ExtendedRecord extends TaggedMessage {
    public ExtendedRecord(int messageType, int version) {
        super(messageType, version);
    }
}
