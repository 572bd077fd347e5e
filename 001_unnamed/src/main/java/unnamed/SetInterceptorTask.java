/*
 * Installs or clears the session's event interceptor after checking the thread, the host's
 * readiness and initialization. A non-null interceptor can fill only an empty slot or repeat the
 * current instance. Setting a different one while one is set fails with IllegalStateException, and
 * null always clears the slot.
 */
package unnamed;

import androidx.core.util.Preconditions;

public final class SetInterceptorTask implements Runnable {

	public final SessionContext owner;
	public final EventInterceptor interceptor;
	
	public SetInterceptorTask(SessionContext owner, EventInterceptor interceptor) {
	    this.owner = owner;
		this.interceptor = interceptor;
	}

	@Override
	public final void run() {
        SessionContext session = owner;
        EventInterceptor newInterceptor = interceptor;
        session.checkThread();
        session.host.checkReady();
        session.checkInitialized();
        if (newInterceptor != null) {
            EventInterceptor current = session.interceptor;
            if (newInterceptor != current) {
                Preconditions.checkState(current == null, "EventInterceptor already set.");
            }
        }
        session.interceptor = newInterceptor;
	}
}
