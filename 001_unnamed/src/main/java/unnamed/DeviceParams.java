package unnamed;

/**
 * Facts about the device and the installed app, read once for ad requests.
 */
public class DeviceParams {
    public final String packageName;
    public final String manufacturer;
    public final String deviceModel;
    public final String installerPackage;
    /** The app's heap limit in megabytes. */
    public final int memoryClass;
    public final boolean hasGooglePlay;
    public final boolean hasFacebook;
    public final String language;
    public final int packageIntVersion;
    public final long installTime;
    public final String installationId;
    public final String certificateHash;

    public DeviceParams(String packageName, String manufacturer, String deviceModel,
                        String installerPackage, int memoryClass, boolean hasGooglePlay,
                        boolean hasFacebook, String language, int packageIntVersion,
                        long installTime, String installationId, String certificateHash) {
        this.packageName = packageName;
        this.manufacturer = manufacturer;
        this.deviceModel = deviceModel;
        this.installerPackage = installerPackage;
        this.memoryClass = memoryClass;
        this.hasGooglePlay = hasGooglePlay;
        this.hasFacebook = hasFacebook;
        this.language = language;
        this.packageIntVersion = packageIntVersion;
        this.installTime = installTime;
        this.installationId = installationId;
        this.certificateHash = certificateHash;
    }
}
