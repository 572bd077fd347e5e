/*
 * Describes a native-format ad from the GB_ONLINE provider, passing the common fields to
 * SdkProviderConfig with provider and format fixed, and adds a session id, width and height.
 */
package unnamed;

public class OnlineNativeException extends SdkProviderConfig {
    public final String sessionId;
    public final int width;
    public final int height;

    public OnlineNativeException(String type, String msg, String categoryId, int category, boolean isEasyList,
                          ElementRecord elementRecord, String slot, int depth, String sessionId,
                          String url, int width, int height) {
        super(type, msg, categoryId, AdProvider.GB_ONLINE, AdFormat.NATIVE, url, category, isEasyList,
                elementRecord, slot, depth);
        this.sessionId = sessionId;
        this.width = width;
        this.height = height;
    }
}
