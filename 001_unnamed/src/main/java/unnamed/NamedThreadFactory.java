package unnamed;

import androidx.core.util.Preconditions;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory implementation wrapping the default thread factory, giving the
 * ability to customize the name given to newly created threads. This class
 * creates a name by suffixing a given name by an atomic increment counter.
 */
public class NamedThreadFactory
implements ThreadFactory {

    /** Atomic integer to create 0-based unique indexes. */
    public final AtomicInteger counter = new AtomicInteger();

    /** Name prefix to be given to the threads. */
    public final String name;

    /** Real thread factory which will create the threads. */
    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    /**
     * Creates a new thread factory instance which will customize the names for
     * new threads by adding unique sequential integers suffix to the given
     * {@code name}.
     *
     * @param name
     *            The desired prefix name.
     */
    public NamedThreadFactory(final String name) {

        // A null name is rejected here rather than producing names such as null[0] later.
        Preconditions.checkNotNull(name, "Name must not be null");

        this.name    = name;
    }

    /**
     * Creates a new thread using the default thread factory, but renaming the
     * threads to reflect the name and the unique sequence.
     *
     * @param runnable
     *            The contents which will be ran by the thread.
     *
     * @return The new thread instance.
     */
    @Override
    public Thread newThread(final Runnable runnable) {

        final Thread    t      =
                defaultFactory.newThread(new RunnableWrapper(runnable, 0));

        // Taken after the thread exists, so a failed creation does not use up an index.
        final int i = counter.getAndIncrement();

        // Threads are named like worker[0], worker[1] for a prefix of worker.
        t.setName(name + '[' + i + ']');

        return t;
    }
}
