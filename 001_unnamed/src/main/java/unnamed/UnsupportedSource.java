/*
 * Implements StatusReport with methods that each throw NoSuchMethodError, so any call on this
 * object fails.
 */
package unnamed;

public final class UnsupportedSource implements StatusReport {
    @Override
    public final Transport getDetails() {
        throw new NoSuchMethodError();
    }

    @Override
    public final boolean isReady() {
        throw new NoSuchMethodError();
    }

    @Override
    public final int getCode() {
        throw new NoSuchMethodError();
    }
}
