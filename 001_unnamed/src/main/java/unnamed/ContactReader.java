/*
 * Loads contacts from the contacts provider's data table, reading contact_id, mimetype and data1
 * to data3 for every row, sorted by contact id. loadContacts walks the cursor and hands it to
 * readContact, which consumes the consecutive rows sharing one id and builds one Contact. Sorting
 * by id is what keeps each contact's rows together.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactReader {

    public final Context context;

    public ContactReader(Context context) {
        this.context = context;
    }

    public static final String CONTACT_COLUMNS[];

    /**
     * Calling this empty method initializes the class, which builds CONTACT_COLUMNS.
     */
    public static void warmUp() {
    }

    public final List<Contact> loadContacts() {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(
                ContactsContract.Data.CONTENT_URI,
                CONTACT_COLUMNS,
                null,
                null,
                ContactsContract.CommonDataKinds.Website.CONTACT_ID);

        List<Contact> contacts;
        try {
            // An empty result gives an empty list, since moveToFirst fails.
            contacts = new ArrayList<>(cursor.getCount());
            if (cursor.moveToFirst()) {
                // The loop ends because readContact always advances past at least the row it
                // started on.
                while (!cursor.isAfterLast()) {
                    Contact contact = readContact(cursor);
                    contacts.add(contact);
                }
            }
        } finally {
            cursor.close();
        }

        return contacts;
    }

    // Reads all rows of one contact and leaves the cursor on the first row of the next one.
    public final Contact readContact(Cursor cursor) {
        long id = cursor.getLong(0);
        Contact contact = new Contact(id);

        // Column indexes follow CONTACT_COLUMNS: 0 is contact_id, 1 is mimetype, and 2 to 4 are
        // data1 to data3.
        while(!cursor.isAfterLast() && cursor.getLong(0) == id) {
            String mimeType = cursor.getString(1);
            String data1 = cursor.getString(2);

            if (!TextUtils.isEmpty(data1)) {
                // Rows with an empty data1, or with a mime type missing from typesByKey, are
                // skipped, but the cursor still advances.
                Contact.FieldType attribute = Contact.typesByKey.get(mimeType);

                if (attribute != null) {
                    contact.addDetail(attribute, data1);

                    // A formatted-name row also yields its non-empty data2 and data3 as NAME
                    // details.
                    if (attribute == Contact.FieldType.FORMATTED_NAME) {
                        String data2 = cursor.getString(3);
                        String data3 = cursor.getString(4);

                        if (!TextUtils.isEmpty(data2)) {
                            contact.addDetail(Contact.FieldType.NAME, data2);
                        }
                        if (!TextUtils.isEmpty(data3)) {
                            contact.addDetail(Contact.FieldType.NAME, data3);
                        }
                    }
                }
            }

            cursor.moveToNext();
        }

        return contact;
    }

    static {
        List list = new ArrayList();
        list.add("contact_id");
        list.add("mimetype");
        list.add("data1");
        list.add("data2");
        list.add("data3");
        CONTACT_COLUMNS = (String[]) list.toArray(new String[list.size()]);
    }
}
