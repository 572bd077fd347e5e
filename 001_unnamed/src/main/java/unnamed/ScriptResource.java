package unnamed;

/**
 * A script kept in a raw resource, read on first use.
 */
public class ScriptResource {
    public final int resourceId;
    public String source;

    public ScriptResource(int resourceId) {
        this.resourceId = resourceId;
    }

    public static ScriptResource fromResource(int resourceId) {
        return new ScriptResource(resourceId);
    }

    public synchronized String getSource() {
        if (source == null) {
            source = FileCopier.readRawResource(AppServices.appContext, resourceId);
        }
        return source;
    }
}
