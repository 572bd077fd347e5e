package unnamed;

/**
 * A stats message (diagnostic entry), fields 0 to 3.
 */
public class DiagnosticEntry extends StatsRecord {
    public DiagnosticEntry() {
        super(4);
    }
}
