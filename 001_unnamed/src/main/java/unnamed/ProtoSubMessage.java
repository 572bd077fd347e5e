package unnamed;

/**
 * Field 6 of the client config: the install's id strings, fields 0 to 13.
 */
public class ProtoSubMessage extends StatsRecord {
    public ProtoSubMessage() {
        super(14);
    }
}
