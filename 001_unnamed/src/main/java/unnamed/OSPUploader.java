package unnamed;

import com.opera.android.analytics.BinaryOSPTracking;
import com.opera.android.analytics.OSPUploaderWorker;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Sends the stats files that the binary OSP tracking has stored, oldest first, one OspUploadTask
 * each, and deletes a file once the server has taken it. The upload is finished when no stored
 * file is left unsent; the worker retries until then.
 */
public final class OSPUploader {
    public static volatile boolean finished = true;

    private OSPUploader() {
    }

    public static void onUploadScheduled() {
        finished = false;
    }

    public static boolean isFinished() {
        return finished;
    }

    public static void upload() {
        // Each file waits for its answer, which the main thread must stay free to deliver.
        if (MainThreadUtils.isMainThread()) {
            OSPUploaderWorker.scheduleUpload();
            return;
        }
        BinaryOSPTracking tracking = BinaryOSPTracking.instance;
        if (tracking == null) {
            finished = true;
            return;
        }
        StatsFileStore store = tracking.collector;
        boolean unsent = false;
        for (String name : store.listFiles()) {
            File file = new File(store.directory, name);
            byte[] data;
            try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                data = new byte[(int) raf.length()];
                raf.readFully(data);
            } catch (IOException e) {
                unsent = true;
                continue;
            }
            OspUploadTask task = new OspUploadTask(name, true, data);
            AppServices.getHttpClient().enqueue(task);
            try {
                task.doneLatch.await();
            } catch (InterruptedException e) {
                finished = false;
                return;
            }
            // -5 is the server's acknowledgement; anything else leaves the file for a retry.
            if (task.responseCode != -5) {
                finished = false;
                return;
            }
            file.delete();
        }
        finished = !unsent;
    }
}
