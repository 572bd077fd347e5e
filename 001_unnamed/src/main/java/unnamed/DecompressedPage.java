package unnamed;

import java.io.File;

/**
 * A saved page unpacked into a file that a web view can open.
 */
public class DecompressedPage {
    public final File file;

    public DecompressedPage(File file) {
        this.file = file;
    }
}
