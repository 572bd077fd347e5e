/*
 * Keeps saved login credentials and form entries in two static maps and stores them in a WAND
 * storage file in a versioned binary format. load merges a file into the maps, persist rewrites
 * both maps as a version-3 file, and initialize loads the legacy and current files, then rewrites
 * when needed. save, findEntry, getAutoCompleteValues and toJson work on savedEntries. In
 * savedEntries, each entry is a flat array that alternates an interned attribute name and its
 * value. ClearHandler, registered on the EventBus, wipes both maps and the file.
 */
package unnamed;

import android.text.TextUtils;

import com.opera.android.browser.ClearPasswordsOperation;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FormStore {
    /**
     * Credentials per key, filled from type-0 records on load; persist writes each as a type-0
     * record with attribute "0" holding the username and "1" the password.
     */
    public static Map<String, Credential> formStores = new HashMap<>();

    /**
     * Saved form entries per key, newest first. Each array alternates an interned name and its
     * value, so its length is even.
     */
    public static Map<String, List<String[]>> savedEntries = new HashMap<>();

    public static final Charset UTF8 = Charset.forName("UTF-8");

    public static class Credential {
        public final String username;
        public final String password;

        public Credential(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    public static void initialize() {
        EventBus.register(new ClearHandler());

        // load returns -1 unless at least one record with attributes was read, so an empty or
        // missing legacy file is left in place.
        int legacy_wand = load("legacy_wand");
        if (legacy_wand >= 0) {
            StorageFiles.getCacheFile(StorageFiles.StorageType.WAND, "legacy_wand").delete();
        }

        int wand = load("wand");
        // Rewrites the current file as version 3 in two cases. One is when legacy records were
        // merged in. The other is when the current file was missing, empty or older, meaning load
        // returned -1, 1 or 2.
        if (legacy_wand >= 0 || wand < 3) {
            persist();
        }
    }

    public static void persist() {
        // Every error is swallowed, so callers get no sign that writing failed.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // The layout is one version byte, an int record count, then each record in turn. A
            // record holds the key string, a type byte (0 credential, 1 form entry), a zero byte
            // and an int attribute count. Each attribute is a zero byte, a name string and a value
            // string. load reads the same layout.
            dos.write(3);
            // This is a placeholder, because the record count is only known after the saved form
            // entries are counted below.
            dos.writeInt(0);

            int entries = formStores.size();

            for (Map.Entry<String, Credential> creds : formStores.entrySet()) {
                writeString(dos, creds.getKey());
                dos.write(0);
                dos.write(0);
                dos.writeInt(2);

                Credential cred = creds.getValue();
                dos.write(0);
                writeString(dos, "0");
                writeString(dos, cred.username);
                dos.write(0);
                writeString(dos, "1");
                writeString(dos, cred.password);
            }

            for (Map.Entry<String, List<String[]>> form : savedEntries.entrySet()) {
                String key = form.getKey();

                for (String[] entry : form.getValue()) {
                    entries++;
                    writeString(dos, key);
                    dos.write(1);
                    dos.write(0);
                    dos.writeInt(entry.length / 2);

                    for (int i = 0; i < entry.length; i += 2) {
                        dos.write(0);
                        writeString(dos, entry[i]);
                        writeString(dos, entry[i + 1]);
                    }
                }
            }

            byte[] bytes = baos.toByteArray();

            // Patches the count big-endian right after the single version byte, matching readInt
            // in load. For example, 2 credentials and 3 saved entries give 5, written as 0, 0, 0,
            // 5.
            bytes[1] = (byte) (entries >> 24);
            bytes[2] = (byte) (entries >> 16);
            bytes[3] = (byte) (entries >> 8);
            bytes[4] = (byte) entries;

            StorageFiles.writeFile(StorageFiles.StorageType.WAND, "wand", bytes);
        } catch (Throwable ignored) {
        }
    }

    public static void writeString(DataOutputStream dos, String text) throws IOException {
        // Each string is written as an unsigned 16-bit byte length followed by its UTF-8 bytes
        // with every bit inverted. readString undoes the inversion for versions above 1.
        byte[] bytes = text.getBytes(UTF8);

        dos.writeShort(bytes.length);

        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= ~0;
        }

        dos.write(bytes);
    }

    public static void addEntry(String key, String[] entry) {
        // Appends at the end of the key's list, creating the list on first use, so load keeps the
        // file's order.
        List<String[]> entries = savedEntries.get(key);

        if (entries == null) {
            entries = new ArrayList<>();

            savedEntries.put(key, entries);
        }

        entries.add(entry);
    }

    public static int load(String list) {
        InputStream stream = null;

        int version = -1;

        // Stays -1 until an entry with attributes has been read
        int result = -1;

        try {
            stream = StorageFiles.openFile(StorageFiles.StorageType.WAND, list);

            // read returns -1 at end of stream, so an empty file fails the version check. A file
            // that cannot be opened throws, is caught below and also yields -1.
            version = stream.read();

            if (version <= 0 || version > 3)
                return -1;

            DataInputStream dataInputStream = new DataInputStream(stream);

            // escapeDepth is the record count from the header.
            int escapeDepth = dataInputStream.readInt();

            List<String> attributes = new ArrayList<>();

            String[] emptyArray = new String[0];

            for (int i = 0; i < escapeDepth; i++) {
                String formEntryUrl = readString(dataInputStream, version);

                byte type = dataInputStream.readByte();

                // The second record byte, written as zero by persist, is read and ignored.
                dataInputStream.readByte();

                int attributesCount = dataInputStream.readInt();

                // Records without attributes are skipped and do not change result.
                if (attributesCount < 1) {
                    continue;
                }

                for (int a = 0; a < attributesCount; a++) {
                    dataInputStream.readByte();

                    String attribute = readString(dataInputStream, version);
                    String value = readString(dataInputStream, version);

                    // Files before version 3 hold URL-encoded names and values. A value that fails
                    // to decode is kept as read.
                    if (version < 3) {
                        attribute = UrlUtils.decodeUrlWithCharset(attribute, "UTF-8");

                        try {
                            value = URLDecoder.decode(value, "UTF-8");
                        } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
                        }
                    }

                    // Names are interned because getValue and matches compare names with ==, which
                    // must find the literals "0", "1" and "action".
                    attributes.add(attribute.intern());

                    attributes.add(value);
                }

                // result becomes the file version once any record with attributes is read, even if
                // a later record then fails.
                result = version;

                // attributes is reused for every record, so its contents are copied out before it
                // is cleared.
                String[] attributeArray = attributes.toArray(emptyArray);

                attributes.clear();

                if (type != 0) {
                    addEntry(formEntryUrl, attributeArray);

                    continue;
                }

                // A type-0 record becomes a Credential; a later record with the same key replaces
                // the earlier one.
                formStores.put(formEntryUrl, new Credential(getValue(attributeArray, "0"), getValue(attributeArray, "1")));
            }
        } catch (Throwable ignored) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return result;
    }

    public static String readString(final DataInputStream master, final int protoVersion) throws IOException {


        // The length is read as unsigned, so it ranges from 0 to 65535 bytes.
        byte[] bytes = new byte[master.readShort() & 0xFFFF];


        master.readFully(bytes);

        // Version 1 files hold plain bytes; later versions invert every bit.
        if (protoVersion > 1) {
            for (int i = 0; i < bytes.length; i++)
                bytes[i] ^= ~0;
        }

        return new String(bytes, UTF8);
    }

    public static SaveResult save(String lockKey, String action, String username, String password, Map<String, String> fields, boolean removeUsernameOnlyMatch, boolean checkOnly) {
        // With checkOnly set and password saving off in settings, nothing is compared or stored.
        if (checkOnly && !LeanplumManager.getSettingsManager().isSavePasswords()) {
            return SaveResult.NOOP;
        }

        username = username.trim();

        // An empty username and password replace all entries for lockKey with one blank marker
        // entry. The check below then makes every later save for that key return NOOP.
        if (username.equals("") && password.equals("")) {

            List<String[]> entries = new ArrayList<>(1);
            entries.add(new String[]{"0", "", "1", ""});
            savedEntries.put(lockKey, entries);

            persist();
            return SaveResult.NOOP;
        }

        List<String[]> entries = savedEntries.get(lockKey);

        if (entries != null && entries.size() > 0 && "".equals(getValue(entries.get(0), "0")) && "".equals(getValue(entries.get(0), "1"))) {
            return SaveResult.NOOP;
        }

        String[] arguments;

        if (fields != null) {
            // The caller's map is changed in place, gaining the username, password and action
            // under the names that entries use.
            fields.put("0", username);
            fields.put("1", password);
            fields.put("action", action);

            int index = 0;
            arguments = new String[fields.size() * 2];
            for (Map.Entry<String, String> record : fields.entrySet()) {
                arguments[index++] = record.getKey().intern();
                arguments[index++] = record.getValue();
            }
        } else arguments = new String[]{"0", username, "1", password, "action", action};

        String[] existingUsernameAndPassword = null;

        String[] existingUsernameOnly = null;

        String[] matchingSubset = null;
        if (entries != null) {
            // The first test matches an entry that equals arguments on every name but the
            // password. The second matches an entry whose own names, other than password and
            // action, all have the same values in arguments. For example, stored
            // {0:bob,1:x,action:/a} and arguments {0:bob,1:y,action:/a} pass the first test.
            for (int i = 0; i < entries.size(); i++) {
                String[] entry = entries.get(i);
                if (matchingSubset == null && matches(entry, arguments, "1", null)) {
                    matchingSubset = entry;
                } else if (matches(arguments, entry, "1", "action")) {
                    if (matchingSubset == null) {
                        matchingSubset = entry;
                    }
                    existingUsernameOnly = entry;
                }
            }
        }
        // The result is NOOP when the matched entry already has this password, REPLACED when the
        // password differs and ADDED when nothing matched. The bob example gives REPLACED.
        boolean sameCredentials = matchingSubset != null && TextUtils.equals(password, getValue(matchingSubset, "1"));

        SaveResult result = sameCredentials ? SaveResult.NOOP : matchingSubset != null ? SaveResult.REPLACED : SaveResult.ADDED;
        // Storing also runs for unchanged credentials, even in checkOnly mode, which moves the
        // matched entry to the front.
        if (sameCredentials || !checkOnly) {

            if (entries == null) {
                entries = new ArrayList<>(1);
                savedEntries.put(lockKey, entries);
            } else {
                // With removeUsernameOnlyMatch set, a separate entry found by the second test is
                // dropped as well. Without it, a match found only by the second test is not
                // removed.
                if (removeUsernameOnlyMatch) {
                    if (existingUsernameOnly != null && existingUsernameOnly != matchingSubset) {
                        entries.remove(existingUsernameOnly);
                    }
                    existingUsernameAndPassword = matchingSubset;
                } else {
                    if (matchingSubset != existingUsernameOnly) {
                        existingUsernameAndPassword = matchingSubset;
                    }
                }
                entries.remove(existingUsernameAndPassword);
            }
            // New entries go first, keeping the list newest first for findEntry and
            // getAutoCompleteValues.
            entries.add(0, arguments);
            persist();
        }
        return result;
    }

    public static String getValue(String[] argumentsArray, String key) {
        for (int i = 0; i < argumentsArray.length; i += 2) {
            // Names are compared by reference, so key must be the same instance as the stored
            // name, as literals and interned strings are. The method returns null when the name is
            // absent.
            if (argumentsArray[i] == key) {
                return argumentsArray[i + 1];
            }
        }
        return null;
    }

    public static Credential getCredential(String key) {
        return formStores.get(key);
    }

    public static String toJson(String key) {
        // Each entry becomes one JSON object of its name/value pairs. A key with no entries yields
        // an empty array, and a JSON error keeps the objects added so far.
        JSONArray formArray = new JSONArray();
        try {
            List<String[]> entries = savedEntries.get(key);
            if (entries != null) {
                for (String[] entry : entries) {
                    JSONObject loadedForm = new JSONObject();
                    for (int j = 0; j < entry.length; j += 2) {
                        loadedForm.put(entry[j], entry[j + 1]);
                    }
                    formArray.put(loadedForm);
                }
            }
        } catch (Throwable ignored) {
        }
        return formArray.toString();
    }

    /**
     * The saved values of the field textBoxName on the page that start with prefix, each once and
     * newest first; null when there are none.
     */
    public static String[] getAutoCompleteValues(String prefix, String textBoxName, String documentUrl) {
        List<String[]> entries = savedEntries.get(documentUrl);
        if (entries == null || textBoxName == null) {
            return null;
        }
        // Interned so that getValue's reference comparison can match the stored names.
        String key = textBoxName.intern();
        List<String> values = new ArrayList<>();
        for (String[] entry : entries) {
            String value = getValue(entry, key);
            if (!TextUtils.isEmpty(value) && (prefix == null || value.startsWith(prefix)) && !values.contains(value)) {
                values.add(value);
            }
        }
        return values.isEmpty() ? null : values.toArray(new String[0]);
    }

    public static String[] findEntry(String key, String action, String username) {
        List<String[]> entries = savedEntries.get(key);
        if (entries == null) {
            return null;
        }
        if (username != null) {
            username = username.trim();
        }
        // Entries are scanned newest first. The first returned has a non-empty username and
        // password, matches the trimmed username when one is given, and has no action or the same
        // action. Blank marker entries never match.
        for (int i = 0; i < entries.size(); i++) {
            String[] entry = entries.get(i);
            String entryUsername = getValue(entry, "0");
            String entryPassword = getValue(entry, "1");
            if (!TextUtils.isEmpty(entryUsername) && !TextUtils.isEmpty(entryPassword) && (username == null || username.equals(entryUsername))) {
                String entryAction = getValue(entry, "action");
                if (entryAction == null || entryAction.equals(action)) {
                    return entry;
                }
            }
        }
        return null;
    }

    public static boolean matches(String[] a, String[] b, String ignore1, String ignore2) {
        // Returns true when every name in b, other than the two ignored ones, has an equal value
        // in a. Names found only in a are not checked, and an empty b matches anything.
        for (int i = 0; i < b.length; i += 2) {
            String key = b[i];
            if (key != ignore1 && key != ignore2 && !b[i + 1].equals(getValue(a, key))) {
                return false;
            }
        }
        return true;
    }

    public enum SaveResult {
        ADDED,
        REPLACED,
        NOOP
    }

    public static class ClearHandler {
        @Timed
        public void onClearPasswords(ClearPasswordsOperation operation) {
            // Leaves a file that holds only the version byte and a zero count.
            formStores.clear();
            savedEntries.clear();
            persist();
        }
    }
}
