package unnamed;

/**
 * Field 40 of the client config: string, long, boolean and integer slots 0 to 30.
 */
public class MixedFieldsMessage extends StatsRecord {
    public MixedFieldsMessage() {
        super(31);
    }
}
