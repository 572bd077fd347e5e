/*
 * Forwards each network change as the event's isConnected flag into the given Subject, so
 * subscribers see a stream of connected and disconnected booleans.
 */
package unnamed;

import io.reactivex.subjects.Subject;

public final class BooleanStateListener implements DownloadPrefs.Listener {
    private final Subject<Boolean> booleanSubject;

    public BooleanStateListener(Subject<Boolean> booleanSubject) {
        this.booleanSubject = booleanSubject;
    }

    @Override
    public final void onNetworkChanged(DownloadPrefs.NetworkStateEvent event) {
        this.booleanSubject.onNext(Boolean.valueOf(event.isConnected()));
    }
}
