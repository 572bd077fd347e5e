package unnamed;

import android.content.Context;

/**
 * Reads the address book in the background and keeps it serialized for pages that asked for the
 * contacts; null until a load has finished.
 */
public class ContactsProvider {
    public final ContactReader reader;
    public volatile String serializedContacts;

    public ContactsProvider(Context context) {
        this.reader = new ContactReader(context);
    }

    public void load() {
        AppServices.getExecutors().background.execute(() -> {
            serializedContacts = Contact.toJson(reader.loadContacts());
        });
    }

    public String getSerializedContacts() {
        return serializedContacts;
    }
}
