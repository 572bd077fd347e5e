/*
 * Runnable that calls get on a LazyTask, so the value is computed on whatever thread runs it.
 */
package unnamed;

public final class LazyGetRunnable implements Runnable {

    public final LazyTask lazyTask;

    @Override
    public void run() {
        lazyTask.get();
    }

    public LazyGetRunnable(LazyTask task) {
        lazyTask = task;
    }
}
