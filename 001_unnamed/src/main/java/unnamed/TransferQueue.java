package unnamed;

import android.os.ParcelFileDescriptor;

/**
 * Sends the files of an accepted connection through the nearby client.
 */
public class TransferQueue implements PayloadHandler {
    public final FileTransferController transferController;
    public final AppExecutors executors;
    public final NearbyClient client;

    public TransferQueue(FileTransferController transferController, AppExecutors executors, NearbyClient client) {
        this.transferController = transferController;
        this.executors = executors;
        this.client = client;
    }

    @Override
    public void send(String endpointId, ParcelFileDescriptor file, String name, String packageName,
            String versionName) {
        client.sendFile(endpointId, file, name, packageName, versionName);
    }
}
