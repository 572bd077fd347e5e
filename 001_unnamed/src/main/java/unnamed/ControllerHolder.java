/*
 * Thin wrapper that forwards activity checks, delegate lookup and release to the helper of the
 * host context it holds.
 */
package unnamed;

public class ControllerHolder {
    public final ContextBase<?> host;

    public ControllerHolder(ContextBase<?> contextBase) {
        this.host = contextBase;
    }

    public boolean isActive() {
        return this.host.helper.isActive();
    }

    public FragmentStack getDelegate() {
        return this.host.helper;
    }

    public void release() {
        this.host.helper.release();
    }
}
