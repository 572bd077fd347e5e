package unnamed;

/**
 * Holds the QR code writer the file sharing screens draw their codes with.
 */
public class ConfigStore {
    public final Singleton qrWriter;

    public ConfigStore(Singleton qrWriter) {
        this.qrWriter = qrWriter;
    }
}
