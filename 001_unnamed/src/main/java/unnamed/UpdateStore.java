/*
 * Keeps the latest update-check result both in memory and in SharedPreferences. The constructor
 * loads every UpdateInfo field and the last check time from the preferences. setUpdateInfo
 * replaces the in-memory copy only when the new info differs, then rewrites the preferences and
 * stamps the check time. The getters and setUpdateInfo synchronize on the store, so a reader sees
 * either the old state or the new one.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

public class UpdateStore {
    /**
     * The default check interval is in seconds (86,400), while lastCheckedTime holds milliseconds
     * from System.currentTimeMillis.
     */
    public static final long DEFAULT_CHECK_FREQUENCY = TimeUnit.HOURS.toSeconds(24L);
    public UpdateInfo updateInfo;
    public long lastCheckedTime;
    public final SharedPreferences prefs;

    public UpdateStore(SharedPreferences prefs) {
        this.prefs = prefs;
        long checkFreq = this.prefs.getLong("check.frequency", DEFAULT_CHECK_FREQUENCY);
        boolean allowCheckOnMobile = this.prefs.getBoolean("allow.check.on.mobile", true);
        boolean allowDlOnMobile = this.prefs.getBoolean("allow.download.on.mobile", false);
        long latestVersion = this.prefs.getLong("latest.version", 0);
        String apk = this.prefs.getString("apk.location", null);
        long size = this.prefs.getLong("apk.size", -1L);
        int promptId = this.prefs.getInt("prompt.id", 0);
        String checksum = this.prefs.getString("apk.checksum", null);
        boolean visible = this.prefs.getBoolean("download.visible", false);
        // Defaults when nothing is stored: latest version 0, size -1, prompt id 0 and prompt type
        // 2; checks are allowed on mobile data, downloads are not.
        int upgradingType = this.prefs.getInt("prompt.type", 2);
        this.updateInfo = new UpdateInfo(checkFreq, allowCheckOnMobile, allowDlOnMobile, latestVersion, apk, size, promptId, checksum, visible, upgradingType);
        this.lastCheckedTime = this.prefs.getLong("last.checked", 0);
    }

    public synchronized UpdateInfo getUpdateInfo() {
        return this.updateInfo;
    }

    /**
     * Not synchronized itself; setUpdateInfo calls it while holding the lock. apply() writes
     * asynchronously.
     */
    public final void writeToPrefs(UpdateInfo info) {
        this.prefs.edit().putLong("check.frequency", info.checkFrequency).putBoolean("allow.check.on.mobile", info.allowChecksOnMobile).putBoolean("allow.download.on.mobile", info.allowDownloadOnMobile).putLong("latest.version", info.versionCode).putString("apk.location", info.apk).putLong("apk.size", info.size).putInt("prompt.id", info.id).putString("apk.checksum", info.checksum).putBoolean("download.visible", info.visible).putInt("prompt.type", info.upgradingType).apply();
    }

    public synchronized long getLastChecked() {
        return this.lastCheckedTime;
    }

    /**
     * Returns true only when the new info differs by equals. The preferences are rewritten and the
     * check time advanced either way, so a repeated identical result still counts as a check.
     */
    public synchronized boolean setUpdateInfo(UpdateInfo updateInfo) {
        boolean isSetNewUpdate = !updateInfo.equals(this.updateInfo);
        if (isSetNewUpdate) {
            this.updateInfo = updateInfo;
        }
        this.writeToPrefs(updateInfo);
        this.lastCheckedTime = System.currentTimeMillis();
        this.prefs.edit().putLong("last.checked", this.lastCheckedTime).apply();
        return isSetNewUpdate;
    }
}
