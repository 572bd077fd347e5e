/*
 * Abstract sign-in flow. A subclass supplies the credential and entry storage, the connection and
 * the account name. A full sign-in stores the credentials, then connects, then loads the entry
 * list, in that order.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class AccountSession {
    /**
     * Does nothing when an account name is already set. Otherwise it signs in with an empty hash
     * and no entries.
     */
    public void signIn(String accountName) {
        if (getAccountName() == null) {
            signIn(accountName, "", Collections.emptyList());
        }
    }

    public void signIn(String accountId, String accountHash, List<SongEntity> list) {
        long timestamp = TrackingEntry.idCounter;
        TrackingEntry credentials = new TrackingEntry(accountId, accountHash);
        setCredentials(credentials);
        connect();
        setEntries(list);
    }

    public abstract void    connect();
    public abstract void setEntries(List<SongEntity> entries);
    public abstract void setCredentials(TrackingEntry creds);

    public abstract String getAccountName();
    public abstract Flowable<List<SongEntity>> getEntries();
    public abstract Flowable<List<String>> getLabels();
    public abstract Flowable<String> getToken();
}
