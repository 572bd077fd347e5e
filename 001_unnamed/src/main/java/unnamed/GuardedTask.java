/*
 * Runs an action only while a session's state is still this task's owner, checking and running
 * under the session's lock, which finally releases even if run() throws; otherwise nothing runs.
 */
package unnamed;

public abstract class GuardedTask {
    public final ConnectionCallbacks owner;

    public abstract void run();

    public GuardedTask(ConnectionCallbacks owner) {
        this.owner = owner;
    }

    public final void runIfCurrent(ConnectionManager session) {
        session.lock.lock();
        try {
            if (session.state != this.owner) {
                return;
            }
            run();
        } finally {
            session.lock.unlock();
        }
    }
}
