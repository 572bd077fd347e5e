package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The last log lines kept in memory, which a crash report copies.
 */
public final class PendingStrings {
    private static final ArrayDeque<String> pendingLogs = new ArrayDeque<>();

    private PendingStrings() {
    }

    public static synchronized List<String> snapshotPendingLogs() {
        return new ArrayList<>(pendingLogs);
    }
}
