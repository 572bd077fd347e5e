/*
 * Exposes one shared executor whose threads come from a factory named "GAC_Executor".
 */
package unnamed;

import java.util.concurrent.ExecutorService;

public final class GacExecutors {
    public static final ExecutorService gacExecutor = SharedDefaults.instance.createExecutor(new NamedThreadFactory("GAC_Executor"));
}
