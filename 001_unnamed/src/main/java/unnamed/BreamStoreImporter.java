package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Imports the old client's data store from its migration provider. The provider lists the files
 * of the old app's data directory (DataDir); its data store lies under opera/etc, a folder for
 * each type named by the type's code in hex, as this app's own store files lie (StorageFiles).
 * Each file of the importer's type, or of every type when it has none, is handed to the writer
 * with its type and name.
 */
public final class BreamStoreImporter implements PasswordVault<StoreFileWriter> {
    public final StorageFiles.StorageType type;

    public BreamStoreImporter(StorageFiles.StorageType type) {
        this.type = type;
    }

    @Override
    public ImportResult runImport(Context context, StoreFileWriter writer) {
        Uri provider = Uri.parse("content://com.opera.mini.nativc.android.migrationdataprovider2");
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.withAppendedPath(provider, "DataDir"), null, null, null, null);
            // Without the old client nothing is imported yet; it is tried again at the next start.
            if (cursor == null) {
                return ImportResult.FAILURE;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                String[] parts = path.split("/");
                if (parts.length != 4 || !path.startsWith("opera/etc/")) {
                    continue;
                }
                for (StorageFiles.StorageType storageType : StorageFiles.StorageType.values()) {
                    if ((type == null || type == storageType) && Integer.toString(storageType.code, 16).equalsIgnoreCase(parts[2])) {
                        InputStream in = context.getContentResolver().openInputStream(Uri.withAppendedPath(provider, path));
                        try {
                            writer.onMessage(storageType, parts[3], StreamUtils.readStreamBytes(in));
                        } finally {
                            in.close();
                        }
                    }
                }
            }
            return ImportResult.SUCCESS;
        } catch (IOException | SecurityException e) {
            return ImportResult.FAILURE;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
