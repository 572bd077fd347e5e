package unnamed;

/** A stats record, filled through TaggedMessage's fields. */
public abstract class PackageDef extends TaggedMessage {
    public PackageDef(int messageType, int version) {
        super(messageType, version);
    }
}
