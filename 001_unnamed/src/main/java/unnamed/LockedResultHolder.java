/*
 * Holds one HeldResult whose get and set both synchronize on a private lock, so updates are
 * visible across threads.
 */
package unnamed;

@ClassMarker
public final class LockedResultHolder {
    public HeldResult value;

    public final Object lock = new Object();

    public final HeldResult getValue() {
        synchronized (this.lock) {
            return this.value;
        }
    }

    public final void setValue(HeldResult value) {
        synchronized (this.lock) {
            this.value = value;
            return;
        }
    }
}
