package unnamed;

/**
 * Field 39 of the client config; field 6 holds a long.
 */
public class DocumentRecord extends StatsRecord {
    public DocumentRecord() {
        super(7);
    }
}
