package unnamed;

/**
 * Holds the GL vendor and renderer once the GL surface has told them, and whoever waits for them.
 */
public class GlInfoHolder {
    public GlRendererInfo config;
    /**
     * The GL info listener to release once the info is in.
     */
    public Object settings;
    /**
     * The session listener waiting for the info while it is not in.
     */
    public Object listener;

    public GlRendererInfo getConfig() {
        return config;
    }
}
