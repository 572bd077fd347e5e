package unnamed;

/**
 * What the ad server is told about the device, the app and its install.
 */
public class ClientInfo {
    public String channel;
    public boolean hasFb;
    public boolean hasGp;
    public boolean hasMyTarget;
    public String hasRtb;
    public String installedPackageVersion;
    public String installReferrer;
    public long installTime;
    public String language;
    public boolean lowRam;
    public String manufacturer;
    public long totalMemory;
    public String model;
    public String operator;
    public String opId;
    public String os;
    public int osIntVersion;
    public String osVersion;
    public int packageIntVersion;
    public String packageVersion;
    public String packageName;
    public String product;
}
