/*
 * Answers a pushed client-info request by checking which listed schemes or URIs an installed app
 * can open, and by reading selected system settings. Both results are stored, with the content id
 * as version, in the OBML platform preferences. The payload holds a byte count followed by that
 * many protocol strings, then a byte count followed by that many setting names.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.opera.android.bream.DynamicContentManager;

import java.io.ByteArrayInputStream;

public final class ClientInfoPayloadHandler {
    @Timed
    public void onNewPayload(DynamicContentManager.NewPayloadEvent event) {
        // Any other content type returns without touching preferences.
        if (event.content != PushChannel.CLIENT_INFO_REQUIRED)
            return;
        String protocols = "";
        String settings = "";
        try {
            byte[] protocolsPayload = event.payload;
            if (protocolsPayload != null) {
                ByteArrayInputStream stream = new ByteArrayInputStream(protocolsPayload);
                StringBuilder buf = new StringBuilder();
                // read() returns -1 at the end of the stream, so a missing count ends the loop
                // just as a count of 0 does; one count byte allows at most 255 entries.
                for (int n = stream.read(); n > 0; --n) {
                    String protocol = BrowserUtils.readString(stream);
                    int colon = protocol.indexOf(':');
                    boolean ok;
                    if (colon < 0) {
                        ok = PackageUtils.isIntentResolvable(
                                new Intent(Intent.ACTION_VIEW, new Uri.Builder()
                                        .scheme(protocol).authority("details").build()));
                    } else {
                        ok = PackageUtils.isIntentResolvable(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(protocol)));
                    }
                    if (ok) {
                        if (buf.length() != 0) {
                            buf.append(',');
                        }
                        // Resolvable entries are quoted and comma separated, giving for example
                        // "market","tel:1".
                        buf.append('\"').append(protocol).append('\"');
                    }
                }
                protocols = buf.toString();
                buf.setLength(0);
                for (int n = stream.read(); n > 0; --n) {
                    String setting = BrowserUtils.readString(stream);
                    // Only install_non_market_apps is reported, as "name":"value", with 0 when the
                    // setting is unset; other names are read and dropped.
                    if ("install_non_market_apps".equals(setting)) {
                        if (buf.length() != 0) {
                            buf.append(',');
                        }
                        int settingValue = Settings.Global.getInt(
                                AppServices.appContext.getContentResolver(), setting, 0);
                        buf.append('\"').append(setting).append("\":\"")
                                .append(settingValue).append('\"');
                    }
                }
                settings = buf.toString();
            }
            // A null payload still stores the version with empty strings; any exception skips the
            // whole write.
            AppServices.getPreferences(PrefCategory.OBML_PLATFORM)
                    .edit().putInt("client.version", event.contentId)
                    .putString("client.protocols", protocols)
                    .putString("client.settings", settings).apply();
        } catch (Throwable ignored) {
        }
    }
}
