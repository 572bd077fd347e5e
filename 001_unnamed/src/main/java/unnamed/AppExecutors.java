package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;

/**
 * The shared background executor of the services that take the data sync handler, and the
 * scheduler of the main thread.
 */
public class AppExecutors {
    public final ServiceRegistry registry;
    public final ExecutorService background;
    /**
     * Network reads run on the shared background executor.
     */
    public final Scheduler networkScheduler;
    public Scheduler main;

    public AppExecutors(ServiceRegistry registry) {
        this.registry = registry;
        this.background = registry.createExecutor("app-background", 4, 60);
        this.networkScheduler = Schedulers.from(background);
    }

    public Scheduler io() {
        return Schedulers.IO;
    }

    public synchronized Scheduler mainExecutor() {
        if (main == null) {
            main = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
        }
        return main;
    }
}
