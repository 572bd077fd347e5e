package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The queue of picture requests and the threads that load them.
 */
public class PictureLoader {
    public static PictureLoader instance;

    public final ArrayDeque<PendingTransaction> pending = new ArrayDeque<>();
    public final ExecutorService executor = Executors.newFixedThreadPool(2);
    public boolean idle = true;

    public static synchronized PictureLoader getInstance() {
        if (instance == null) {
            instance = new PictureLoader();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
