/*
 * Base for contact storage whose replaceAll inserts a list of entries inside one database
 * transaction.
 */
package unnamed;

import java.util.List;

public abstract class ContactDao {
    public abstract int getVersion();

    public void replaceAll(List<ProfileData> entries) {
        getVersion();
        // Requires this object to be a ContactDaoImpl; otherwise the cast throws
        // ClassCastException.
        ContactDaoImpl impl = (ContactDaoImpl) this;
        impl.database.beginTransaction();
        try {
            impl.insertionAdapter.insert(entries);
            impl.database.setTransactionSuccessful();
        } finally {
            impl.database.endTransaction();
        }
    }

    public abstract ReactiveStream<List<ProfileData>> observeAll();
}
