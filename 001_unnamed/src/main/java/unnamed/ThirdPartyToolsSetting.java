/*
 * A Warmup config channel for THIRD_PARTY_TOOLS_CONFIG, stored under "thirdpartytools" at format
 * version 4, that parses a list of typed items into an immutable Config. readContent and decode
 * both use parseStream, and decode always parses as version 4. On load and on change, saveToPrefs
 * copies the interval and endpoint strings into a preferences category and skips the default
 * Config; only loading also sets a SessionTracker flag.
 */
package unnamed;

import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ThirdPartyToolsSetting extends Warmup {
    public static final PushChannel configType = PushChannel.THIRD_PARTY_TOOLS_CONFIG;
    private static final int newestVersion = 4;

    public ThirdPartyToolsSetting() {
        super(configType, StorageFiles.StorageType.STATE, "thirdpartytools", newestVersion);
    }

    public static ThirdPartyToolsSetting getInstance() {
        // Throws ClassCastException if getChannel() returns anything but this class.
        return (ThirdPartyToolsSetting) configType.getChannel();
    }

    @Override
    public Object createDefault() {
        // isDefault is true only here, which lets saveToPrefs tell the default apart from parsed
        // results.
        return new Config(false, 0, 0, false, 0, "", "", true);
    }

    @Override
    public Object readContent(InputStream input, int version, int size)
            throws IOException {
        // size is not used, and any version but 4 throws.
        return parseStream(input, version);
    }

    public Config parseStream(InputStream input, int channelVersion) throws IOException {

        switch (channelVersion) {
            case 4: {
                DataInputStream stream = new DataInputStream(input);
                // The count is a signed byte, so a leading byte above 0x7F reads as negative, the
                // loop runs zero times and the Config keeps the initial values below.
                final int itemCount = stream.readByte();

                boolean hasInterval = false;
                int intervalHoursByte = 0;
                int endpointPort = 0;

                // -1 reaches minIntervalHours, and then the preferences, when no 'L' item is
                // present.
                int intervalMinutes = -1;
                String hostname = "";
                String endpointPath = "";
                boolean hasFlag = false;

                for (int i = 0; i < itemCount; i++) {
                    byte itemType = stream.readByte();
                    int length = stream.readShort();
                    byte[] bytes = new byte[length];
                    // Each value is read whole into its own buffer, so an unknown type byte is
                    // skipped cleanly and a value read short cannot shift the next item. A stream
                    // that ends early makes readFully throw.
                    stream.readFully(bytes, 0, length);

                    DataInputStream valueStream = new DataInputStream(new ByteArrayInputStream(bytes));
                    // each item is a type byte followed by its length-prefixed value
                    switch (itemType) {
                        // Presence alone sets the flag, and its value bytes are ignored. A
                        // repeated item of any type overwrites the earlier one.
                        case 'f':
                            hasFlag = true;
                            break;
                        case 'L':
                            // A failure here is not caught and ends the whole parse with an
                            // IOException.
                            intervalMinutes = valueStream.readUnsignedShort();
                            endpointPath = "";
                            // A value holding only the short leaves both strings empty. One with a
                            // hostname but no path also empties the hostname, so the pair is set
                            // together or not at all.
                            try {
                                hostname = valueStream.readUTF();
                                endpointPath = valueStream.readUTF();
                            } catch (IOException ignored) {
                                // a value without the endpoint strings leaves them empty
                                hostname = "";
                            }
                            break;
                        case 'F':
                            hasInterval = true;
                            // readByte is signed, so 0x80 and above come out negative.
                            intervalHoursByte = valueStream.readByte();
                            break;
                        case 'G':
                            endpointPort = valueStream.readByte();
                            break;
                    }
                }
                return new Config(hasInterval, intervalHoursByte, endpointPort, hasFlag, intervalMinutes, hostname, endpointPath, false);
            }
            default:
                throw new IOException("Unhandled data version");
        }
    }

    public final void saveToPrefs(Config result) {
        if (result.isDefault) return;
        int intervalCount = result.minIntervalHours;
        // The Leanplum preferences, where UserIdentityStore reads the interval.
        SharedPreferences prefs = AppServices.getPreferences(PrefCategory.LEANPLUM);

        // Writes only when the value differs from the stored one, which is 0 when absent. Example:
        // a parse with no 'L' item gives -1, which differs from 0 and is written.
        if (prefs.getInt("min_interval_hours", 0) != intervalCount) {
            BuilderUtil.putIntPref(prefs, "min_interval_hours", intervalCount);
        }
        String hostname = result.endpointHostname, path = result.endpointPath;
        // Both strings are written on every non-default call, even when empty, and apply() commits
        // them asynchronously.
        prefs.edit()
                .putString("endpoint_override_hostname_new", hostname)
                .putString("endpoint_override_path_new", path)
                .apply();
    }

    @Override
    public void onContentLoaded(Object data) {
        Config result = (Config) data;

        saveToPrefs(result);
        SessionTracker.enableFlags(0x00040000);
    }

    @Override
    public Object decode(byte[] bytes) throws IOException {
        // The bytes carry no version header here, so they are always parsed as version 4.
        return parseStream(new ByteArrayInputStream(bytes), 4);
    }

    @Override
    public void onContentChanged(Object data) {
        Config result = (Config) data;
        saveToPrefs(result);
    }

    public static class Config {
        public final boolean hasInterval;
        public final int intervalHoursByte;

        public final boolean hasFlag;

        public final int minIntervalHours;
        public final String endpointHostname;
        public final String endpointPath;

        // Set on the default config, which is never written to the preferences.
        public final boolean isDefault;

        public Config(boolean hasInterval,
               int intervalHoursByte,
               int unused,
               boolean hasFlag,
               int minIntervalHours,
               String endpointHostname,
               String endpointPath,
               boolean isDefault) {
            this.hasInterval = hasInterval;
            this.intervalHoursByte = intervalHoursByte;
            this.hasFlag = hasFlag;
            this.minIntervalHours = minIntervalHours;
            this.endpointHostname = endpointHostname;
            this.endpointPath = endpointPath;
            this.isDefault = isDefault;
        }
    }
}
