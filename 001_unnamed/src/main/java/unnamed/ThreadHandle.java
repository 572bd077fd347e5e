/*
 * Wraps a fixed Thread and returns it from getThread, meeting the BaseThreadHandle contract.
 */
package unnamed;

public final class ThreadHandle extends BaseThreadHandle {
    public final Thread thread;

    public ThreadHandle(Thread thread) {
        this.thread = thread;
    }

    @Override
    public Thread getThread() {
        return thread;
    }
}
