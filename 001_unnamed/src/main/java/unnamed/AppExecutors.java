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
    /**
     * List building of the media picker runs on the shared background executor; file work on the io
     * pool.
     */
    public final io.reactivex.Scheduler workScheduler;
    public final io.reactivex.Scheduler ioScheduler = io.reactivex.schedulers.Schedulers.io();
    public io.reactivex.Scheduler mainRx;

    public AppExecutors(ServiceRegistry registry) {
        this.registry = registry;
        this.background = registry.createExecutor("app-background", 4, 60);
        this.networkScheduler = Schedulers.from(background);
        this.workScheduler = io.reactivex.schedulers.Schedulers.from(background);
    }

    public synchronized io.reactivex.Scheduler mainScheduler() {
        if (mainRx == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            mainRx = io.reactivex.schedulers.Schedulers.from(handler::post);
        }
        return mainRx;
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
