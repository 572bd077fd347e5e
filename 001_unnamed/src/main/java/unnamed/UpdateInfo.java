/*
 * Holds one update description parsed from JSON. fromJson reads the fields and decides which ones
 * are required, and the constructor clamps the check interval. isValid tells whether a
 * downloadable APK is described, and equals compares every field.
 */
package unnamed;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {

  /**
   * The floor for checkFrequency: twelve hours expressed in seconds, which is 43,200.
   */
  public static final long MIN_CHECK_INTERVAL = TimeUnit.HOURS.toSeconds(12);

  public final long checkFrequency;
  public final boolean allowChecksOnMobile;
  public final boolean allowDownloadOnMobile;
  public final String apk;
  public final long size;
  public final String checksum;
  public final int id;
  public final long versionCode;
  public final boolean visible;
  public final int upgradingType;

  public UpdateInfo(long checkFrequency, boolean allowChecksOnMobile, boolean allowDownloadOnMobile,
                    long versionCode, String apk, long size, int id,
                    String checksum, boolean visible, int upgradingType) {
    // Smaller intervals are raised to the floor, so 3600 is stored as 43,200, while 86,400 stays
    // unchanged.
    this.checkFrequency = Math.max(checkFrequency, MIN_CHECK_INTERVAL);
    this.allowChecksOnMobile = allowChecksOnMobile;
    this.allowDownloadOnMobile = allowDownloadOnMobile;
    this.versionCode = versionCode;
    this.apk = apk;
    this.size = size;
    this.id = id;
    this.checksum = checksum;
    this.visible = visible;
    this.upgradingType = upgradingType;
  }

  /**
   * Creates an {@link UpdateInfo} from a JSON object.
   */
  public static UpdateInfo fromJson(JSONObject info) throws JSONException {
    // Required fields
    long checkFrequency = info.getLong("check_frequency");
    boolean allowChecksOnMobile = info.getBoolean("allow_checks_on_mobile");
    boolean allowDownloadOnMobile = info.getBoolean("allow_download_on_mobile");
    long versionCode = info.optLong("version_code", 0);
    String apk = null;
    long apkSize = 0;
    String apkChecksum = null;
    // apk and size are required only when version_code is present and non-zero; if either is
    // absent, getString or getLong throws JSONException.
    if (versionCode != 0) {
      apk = info.getString("apk");
      apkSize = info.getLong("size");
    }
    int id = info.optInt("id");
    // getString never returns null, so a checksum is required exactly when an APK was read.
    if (apk != null) {
      apkChecksum = info.getString("checksum");
    }
    boolean visible = info.optBoolean("visible");
    // When absent, id defaults to 0, visible to false and upgrading_type to 2.
    int upgradingType = info.optInt("upgrading_type", 2);
    return new UpdateInfo(checkFrequency, allowChecksOnMobile, allowDownloadOnMobile,
        versionCode, apk, apkSize, id,
        apkChecksum, visible, upgradingType);
  }

  /**
   * @return true if this {@link UpdateInfo} object represents a valid update, false otherwise.
   */
  public boolean isValid() {
    // A negative version_code still makes fromJson read apk but fails this check, and so does an
    // empty apk string.
    return versionCode > 0 && !TextUtils.isEmpty(apk);
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof UpdateInfo)) {
      return false;
    }
    UpdateInfo that = (UpdateInfo) other;
    // Every field is compared, and TextUtils.equals treats two null strings as equal.
    return checkFrequency == that.checkFrequency &&
        allowChecksOnMobile == that.allowChecksOnMobile &&
        allowDownloadOnMobile == that.allowDownloadOnMobile &&
        versionCode == that.versionCode &&
        TextUtils.equals(apk, that.apk) &&
        size == that.size &&
        id == that.id &&
        TextUtils.equals(checksum, that.checksum) &&
        visible == that.visible &&
        upgradingType == that.upgradingType;
  }
}
