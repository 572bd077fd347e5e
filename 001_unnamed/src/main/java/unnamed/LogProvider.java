package unnamed;

/**
 * Lazy lookup of HistoryLog from the container, passing the qualifier and default through.
 */
public final class LogProvider extends n47 implements d47 {

    public final xh7 contextData;
    public final uh7 qualifier;
    public final d47 defaultValue;

    public LogProvider(xh7 contextData, uh7 qualifier, d47 defaultValue) {
        super(0);
        this.contextData = contextData;
        this.qualifier = qualifier;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object invoke() {
        return this.contextData.a(t47.a(HistoryLog.class), this.qualifier, this.defaultValue);
    }
}
