/*
 * Once a change set is applied, asks the dispatcher to set following for the stored publisher to
 * the stored enabled flag, passing the session for the result, and ignores the set's contents; on
 * reset the session is told false instead.
 */
package unnamed;

import java.util.Set;

public class PublisherChangeListener implements ChangeSetListener {
    public final PublisherInfo key;
    public final OnResultCallback session;
    public final RemoteActions dispatcher;
    public final boolean enabled;

    public PublisherChangeListener(RemoteActions dispatcher, PublisherInfo key, OnResultCallback session, boolean enabled) {
        this.dispatcher = dispatcher;
        this.key = key;
        this.session = session;
        this.enabled = enabled;
    }

    @Override
    public void reset() {
        this.session.onResult(false);
    }

    @Override
    public void apply(Set<PublisherInfo> changeSet) {
        this.dispatcher.setFollowing(this.key, this.session, this.enabled);
    }
}
