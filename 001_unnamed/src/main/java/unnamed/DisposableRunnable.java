package unnamed;

/** Marks the runnables that schedulers hand to their workers. */
public interface DisposableRunnable {
}
