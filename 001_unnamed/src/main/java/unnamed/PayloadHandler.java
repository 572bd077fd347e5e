package unnamed;

import android.os.ParcelFileDescriptor;

/**
 * Receives the payloads of an accepted Nearby connection and sends files over it.
 */
public interface PayloadHandler {
    void send(String endpointId, ParcelFileDescriptor file, String name, String packageName,
            String versionName);
}
