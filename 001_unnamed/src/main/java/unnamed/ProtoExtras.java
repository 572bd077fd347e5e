package unnamed;

/**
 * Field 34 of the client config: the app, device and network details, fields 0 to 29.
 */
public class ProtoExtras extends StatsRecord {
    public ProtoExtras() {
        super(30);
    }
}
