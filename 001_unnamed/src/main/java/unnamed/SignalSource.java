package unnamed;

/**
 * One country signal: the country code one source of the device reports, and which source.
 */
public class SignalSource {
    public enum SignalType {
        Location,
        OutdatedLocation,
        MobileNetwork,
        SimCard,
        SimCardRoaming,
        PhoneSettings;
    }

    public final String sourceId;
    public final SignalType signalType;

    public SignalSource(String sourceId, SignalType signalType) {
        this.sourceId = sourceId;
        this.signalType = signalType;
    }
}
