/*
 * Reads one settings row from a content provider when an instance is built and keeps it only if
 * the package and config checks below pass. DEFAULT is built at class load from the app context.
 * hasSettings and SettingsSource both read that shared instance, not the one they are called on.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class NativeSettings {
  public static final Uri SETTINGS_URI = new Uri.Builder().scheme("content")
          .authority("com.opera.mini.nativcsettingsmocker").build();

  public static final NativeSettings DEFAULT = new NativeSettings(AppServices.appContext);

  public final SettingsRow settings;

  public NativeSettings(Context context) {
    SettingsRow tmp = null;
    Cursor cursor = null;
    try {
      ContentResolver cr = context.getContentResolver();
      cursor = cr.query(Uri.withAppendedPath(SETTINGS_URI, "all"),
              null, null, null, null);
      // Only the first row is read, and an empty cursor leaves the settings null.
      if (cursor != null && cursor.moveToFirst()) {
        // show_overlay counts as true for any positive stored integer.
        tmp = new SettingsRow(
                cursor.getString(cursor.getColumnIndex("sim_mcc")),
                cursor.getString(cursor.getColumnIndex("sim_mnc")),
                cursor.getString(cursor.getColumnIndex("net_mcc")),
                cursor.getString(cursor.getColumnIndex("net_mnc")),
                cursor.getString(cursor.getColumnIndex("branding")),
                cursor.getString(cursor.getColumnIndex("ab_test")),
                cursor.getInt(cursor.getColumnIndex("show_overlay")) > 0
        );

        // The provider is only trusted when its signing certificate matches and flag 64 is unset
        byte[] signature =
                DeviceUtils.getSignatureCertificate(context, "com.opera.mini.nativcsettingsmocker");
        // A failed check throws away a row that was already read, so the result is the same as
        // when the provider is absent.
        if (signature == null
                || !"57acbc525f1b2ebd19196cd6f014397cc910fd18841e0ae850febc3e1e593ff2"
                .equals(DeviceUtils.sha256Hex(signature))
                || RecommendedSettings.instance().getConfig().hasFlag(64)) {
          tmp = null;
        }
      }
    } catch (Exception e) {// ignore, return null
      // Any exception leaves settings null, including a missing column or a provider that can't be
      // reached.
      tmp = null;
    } finally {
      // The cursor is closed on every path, and an error while closing is swallowed.
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e) {}
      }
    }
    settings = tmp;
  }

  public boolean hasSettings() {
    return DEFAULT.settings != null;
  }

  public static class SettingsSource implements KeyProvider {

    @Override
    public String getKeyName() {
      // These read DEFAULT.settings without a null check, so they throw NullPointerException when
      // hasSettings is false.
      return DEFAULT.settings.netMcc;
    }

    @Override
    public String getKeyValue() {
      return DEFAULT.settings.simMcc;
    }

    @Override
    public String getKeyType() {
      return DEFAULT.settings.simMnc;
    }
  }

  public static class SettingsRow {
    public final String simMcc;
    public final String simMnc;
    public final String netMcc;
    public final String branding;
    public final String abTest;
    public final boolean showOverlay;

    public SettingsRow(String simMcc, String simMnc, String netMcc,
                       String netMnc, String branding, String abTest, boolean showOverlay) {
      this.simMcc = simMcc;
      this.simMnc = simMnc;
      this.netMcc = netMcc;
      this.branding = branding;
      this.abTest = abTest;
      this.showOverlay = showOverlay;
    }
  }
}
