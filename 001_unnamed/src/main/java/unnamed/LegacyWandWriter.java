/*
 * Writes every received content array to the fixed "legacy_wand" file, ignoring the group id.
 */
package unnamed;

public final class LegacyWandWriter implements StoreFileWriter {
    @Override
    public void onMessage(StorageFiles.StorageType storageType, String groupId, byte[] content) {
        StorageFiles.writeFile(storageType, "legacy_wand", content);
    }
}
