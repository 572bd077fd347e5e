package unnamed;

public final class OneShotLatch {

    public boolean opened;

    /**
     * Opens this latch if not already opened. If the latch is already open this
     * method has no effect.
     * 
     * @return True if this latch was not already opened
     */
    public synchronized boolean open() {
        // A second open is a no-op and returns false, so only one caller sees true.
        if (opened) {
            return false;
        }
        opened = true;
        // Wakes every waiting thread, not just one, since all waiters proceed once open.
        notifyAll();
        return true;
    }

    /**
     * Causes the calling thread to wait until the latch has been opened. If the
     * latch is already open this method returns immediately.
     * 
     * @throws InterruptedException if any thread interrupted the current thread
     */
    public synchronized void await() throws InterruptedException {
        // Loops rather than waiting once, to survive spurious wakeups and a consume() racing
        // before the waiter runs.
        while (!opened) {
            wait();
        }
    }

    /**
     * Consumes the open state of this latch. The latch is always left closed
     * after return from this method.
     * 
     * @return true if the open state was consumed, false if the latch was
     *         already closed
     */
    public synchronized boolean consume() {
        boolean wasOpen = opened;
        // Closing makes the latch reusable; later await() calls block again until the next open().
        opened = false;
        return wasOpen;
    }
}
