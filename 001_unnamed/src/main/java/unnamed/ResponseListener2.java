package unnamed;

public interface ResponseListener2 extends PasswordVault.ImportOptions {

    /**
     * Delivers a typed message as a string value plus raw payload.
     */
    void onMessage(StorageFiles.StorageType messageType, String value, byte[] payload);

}
