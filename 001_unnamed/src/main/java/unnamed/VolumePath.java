package unnamed;

import java.io.File;

/**
 * A mounted storage volume: its filesystem UUID and the directory it is mounted at.
 */
public class VolumePath {
    public final String uuid;
    public final File path;

    public VolumePath(String uuid, File path) {
        this.uuid = uuid;
        this.path = path;
    }
}
