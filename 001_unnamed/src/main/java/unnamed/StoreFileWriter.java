/*
 * Callback receiving one message with its storage type, a string value and a raw payload.
 */
package unnamed;

public interface StoreFileWriter extends PasswordVault.ImportOptions {

    void onMessage(StorageFiles.StorageType messageType, String value, byte[] payload);

}
