/*
 * Runnable that, when run, calls process on the target of the stored TaskStack.
 */
package unnamed;

public final class TaskStackRunnable implements Runnable {
    public final TaskStack taskStack;
    public final boolean flag;

    public TaskStackRunnable(TaskStack taskStack, boolean flag) {
        this.taskStack = taskStack;
        this.flag = flag;
    }

    @Override
    public final void run() {
        this.taskStack.target.process();
    }
}
