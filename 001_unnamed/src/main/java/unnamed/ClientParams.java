package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

/**
 * Everything ad requests and reports say about the client: the device facts, the session
 * identifiers and the advertising id when one is known.
 */
public class ClientParams {
    public final String packageName;
    public final String packageVersion;
    public final int packageIntVersion;
    public final String appVersion;
    public final int versionCode;
    public final String manufacturer;
    public final String deviceModel;
    public final String installPackageVersion;
    public final String installReferrer;
    public final long installTime;
    public final long installationTimestamp;
    public final boolean hasGooglePlay;
    public final boolean hasFacebook;
    public final boolean hasMyTarget;
    public final String hasRtb;
    public final String language;
    public final String hashedOperaId;
    public final String hashedImei;
    public final String certificateHash;
    public final String countryCode;
    public final String operatorCode;
    public final String advertisingId;
    public final String deviceHash;
    public final String channelId;
    public final String abGroup;
    public final String osName;
    public final String osType;
    public final String osVersion;
    public final int osIntVersion;
    /** Total device memory in bytes. */
    public final long totalMemory;
    public final boolean lowRam;

    public ClientParams(DeviceParams device, TokenInputs tokens, Maybe<String> advertisingId) {
        Context context = AppServices.appContext;
        packageName = device.packageName;
        packageVersion = PackageUtils.getVersionName(context);
        packageIntVersion = device.packageIntVersion;
        appVersion = packageVersion;
        versionCode = device.packageIntVersion;
        manufacturer = device.manufacturer;
        deviceModel = device.deviceModel;
        installPackageVersion = device.installerPackage;
        installReferrer = AppServices.getSettingsManager().getStringSetting("install_referrer");
        installTime = device.installTime;
        installationTimestamp = device.installTime;
        hasGooglePlay = device.hasGooglePlay;
        hasFacebook = device.hasFacebook;
        hasMyTarget = false;
        hasRtb = "true";
        language = device.language;
        hashedOperaId = CoroutineUtils.encode(CoroutineUtils.hash(device.installationId));
        hashedImei = "";
        certificateHash = device.certificateHash;
        countryCode = tokens.operatorCountry;
        operatorCode = AppServices.getTelephonyManager().getNetworkOperator();
        // The advertising id stream wins over the id read with the tokens once it has a value.
        this.advertisingId = advertisingId != null && advertisingId.value != null
                ? advertisingId.value : tokens.advertisingId;
        deviceHash = tokens.deviceHash;
        channelId = tokens.channelId;
        abGroup = tokens.abGroup;
        osName = "Android";
        osType = "android";
        osVersion = Build.VERSION.RELEASE;
        osIntVersion = Build.VERSION.SDK_INT;
        ActivityManager activityManager = AppServices.getActivityManager();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        totalMemory = memoryInfo.totalMem;
        lowRam = activityManager.isLowRamDevice();
    }
}
