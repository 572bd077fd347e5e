/*
 * Performs no loading work itself. Each background load drains every permit from a semaphore that
 * starts at zero, then reports completion; the given component set is kept in a field.
 */
package unnamed;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Semaphore;

public final class PermitLoader extends AsyncLoaderBase<Void> implements Loadable {
    public Set<ConnectionApi> components;
    public Semaphore permits = new Semaphore(0);

    public PermitLoader(Context context, Set<ConnectionApi> components) {
        super(context);
        this.components = components;
    }

    @Override
    public final void loadInBackground() {
        permits.drainPermits();
        onLoadComplete();
    }
}
