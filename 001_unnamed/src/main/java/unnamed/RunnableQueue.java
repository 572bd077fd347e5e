/*
 * Runs each pending task in list order when run() is called, then drops the list; removeTask takes
 * one out beforehand.
 */
package unnamed;

import java.util.List;

public class RunnableQueue implements Runnable {

    public List<Runnable> pending;

    public void removeTask(Runnable task) {
        if (task != null) {
            List<Runnable> tasks = this.pending;
            if (tasks != null) {
                tasks.remove(task);
            }
        }
    }

    @Override
    public void run() {
        List<Runnable> tasks = this.pending;
        if (tasks != null) {
            for(Runnable task : tasks) {
                task.run();
            }

            // Dropping the list makes a second run do nothing.
            this.pending = null;
        }

    }
}
