package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Reads a downloaded file whole and gives its digest, for checking a file against the digest its
 * source announced.
 */
public final class SourceValidator {
    private SourceValidator() {
    }

    /**
     * The SHA-256 digest of the file in lower-case hex; null when it cannot be read.
     */
    public static String digestOf(File file) {
        try {
            return DeviceUtils.sha256Hex(readFully(file));
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] readFully(File file) throws IOException {
        return FileCopier.readFileBytes(file);
    }
}
