/*
 * Stateless singleton action shared through INSTANCE; each run sets
 * PlatformClientInfo.pendingRequest to null.
 */
package unnamed;

public final class ClearStaticRefRunnable implements Action {
    public static final ClearStaticRefRunnable INSTANCE = new ClearStaticRefRunnable();

    private ClearStaticRefRunnable() {
    }

    @Override // unnamed.Action
    public final void run() {
        PlatformClientInfo.pendingRequest = null;
    }
}
