package unnamed;

import java.io.File;

/**
 * Where the native crash handler writes its dumps.
 */
public class BreakpadConfig {
    public final File crashDumpsDir;

    public BreakpadConfig(File crashDumpsDir) {
        this.crashDumpsDir = crashDumpsDir;
    }
}
