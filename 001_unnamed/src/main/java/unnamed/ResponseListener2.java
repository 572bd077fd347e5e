package unnamed;

public interface ResponseListener2 extends ResponseDispatcher.Controllable1 {

    /**
     * Delivers a typed message as a string value plus raw payload.
     */
    void onMessage(StorageInfo.StorageType messageType, String value, byte[] payload);

}
