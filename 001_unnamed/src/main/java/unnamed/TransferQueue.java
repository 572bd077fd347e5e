package unnamed;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.nearby.connection.PayloadTransferUpdate;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Sends the files of an accepted connection through the nearby client and keeps the transfer lists
 * up to date with the payloads going out and coming in. A file payload carries no name, so each
 * file is preceded by a bytes payload holding the file payload's id and the file's name.
 */
public class TransferQueue implements PayloadHandler {
    public final TransferListViewModel transferController;
    public final AppExecutors executors;
    public final NearbyClient client;
    public final Random random = new Random();
    /** The names of the files announced by the other phone, by their payload ids. */
    public final Map<Long, String> names = new HashMap<>();
    /** The files on their way in, by their payload ids. */
    public final Map<Long, File> incoming = new HashMap<>();

    public TransferQueue(TransferListViewModel transferController, AppExecutors executors, NearbyClient client) {
        this.transferController = transferController;
        this.executors = executors;
        this.client = client;
    }

    @Override
    public void send(String endpointId, ParcelFileDescriptor file, String name, String packageName,
            String versionName) {
        NearbyPayload payload = NearbyPayload.fromFile(NearbyPayload.FileSource.fromDescriptor(file),
                random.nextLong());
        transferController.onTransferRegistered(payload.id, endpointId, name, payload.file.size);
        byte[] header = (payload.id + ":" + name).getBytes(StandardCharsets.UTF_8);
        client.sendPayload(endpointId, new NearbyPayload(random.nextLong(), 1, header, null, null));
        client.sendPayload(endpointId, payload);
    }

    @Override
    public void onPayloadReceived(String endpointId, NearbyPayload payload) {
        if (payload.type == 1) {
            String header = new String(payload.bytes, StandardCharsets.UTF_8);
            int colon = header.indexOf(':');
            names.put(Long.valueOf(header.substring(0, colon)), header.substring(colon + 1));
        } else if (payload.type == 2) {
            incoming.put(payload.id, payload.file.file);
            transferController.pendingPaths.put(payload.id, payload.file.file.getPath());
            transferController.onFileStarted(payload.id);
            transferController.findById(transferController.tasks, payload.id).name = names.remove(payload.id);
            transferController.publishTasks();
        }
    }

    @Override
    public void onPayloadTransferUpdate(String endpointId, PayloadTransferUpdate update) {
        TransferListViewModel list = transferController;
        TransferFile sent = list.findById(list.transfers, update.getPayloadId());
        if (sent != null) {
            TransferListViewModel.applyUpdate(sent, update);
            list.transferProgress.setValue(list.computeProgress(list.transfers));
            list.publishTransfers();
            return;
        }
        TransferListViewModel.ResultTask task = list.findById(list.tasks, update.getPayloadId());
        if (task == null) {
            return;
        }
        TransferListViewModel.applyUpdate(task, update);
        if (task.status == TransferEntry.Status.FINISHED) {
            // The received file goes to the shared folder, under the name the other phone gave it,
            // and into the sharing history.
            OptionalValue<String> path = TransferListViewModel.moveToSharedFolder(task.name,
                    incoming.remove(task.id));
            if (path.isPresent()) {
                task.path = path.value;
                transferController.recentStore.saveReceivedFile(new SortableEntry<>(task.createItem(),
                        task.timestamp, task.sequence)).subscribeOn(executors.io()).execute();
                list.reportFileExchanged(task.path, false);
            } else {
                task.status = TransferEntry.Status.ERROR;
            }
        }
        list.taskProgress.setValue(list.computeProgress(list.tasks));
        list.publishTasks();
    }
}
