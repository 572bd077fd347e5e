/*
 * Finds the current process name by reading its cmdline entry under /proc, and caches both the pid
 * and the name in static fields. The file is opened through openReader, which allows disk reads on
 * the calling thread under StrictMode for the moment of opening and restores the previous policy
 * even if opening fails.
 */
package unnamed;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ProcessNames {
    public static int processId;
    public static String processName;

    public static BufferedReader openReader(String path) throws IOException {
        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();

        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(path));
        } finally {
            StrictMode.setThreadPolicy(policy);
        }

        return reader;
    }

    // Reads the name of the current process from /proc/<pid>/cmdline and caches it.
    public static String readProcessName() {
        if (processName == null) {
            if (processId == 0) {
                processId = android.os.Process.myPid();
            }

            int pid = processId;
            String name = null;
            // A failed read leaves name null, and since a null processName is not treated as
            // cached, the next call tries again.
            if (pid > 0) {
                StringBuilder path = new StringBuilder(25);
                BufferedReader reader = null;

                try {
                    path.append("/proc/");
                    path.append(pid);
                    path.append("/cmdline");
                    reader = openReader(path.toString());
                    // Only the first line is read; cmdline separates arguments with NUL
                    // characters, and trim strips those from the ends.
                    name = reader.readLine().trim();
                } catch (IOException e) {
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                        }
                    }

                }
            }

            processName = name;
        }

        return processName;
    }
}
