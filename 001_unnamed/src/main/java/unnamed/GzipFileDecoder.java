/*
 * Streams a gzip file's decompressed bytes into the caller's OutputStream in 8 KB chunks, then
 * closes both input streams and that output, on success or failure; getExtension supplies the
 * ".gzip" suffix.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public class GzipFileDecoder {
    public String getExtension() {
        return ".gzip";
    }

    public void decompressTo(File file, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        // Opened before the try, so a missing file throws FileNotFoundException straight to the
        // caller.
        FileInputStream fileInputStream = new FileInputStream(file);
        GZIPInputStream gzipStream = null;
        try {
            gzipStream = new GZIPInputStream(fileInputStream, 8192);
            while (true) {
                int read = gzipStream.read(buffer);
                // read returns -1 at end of data; the <= 0 test also stops on 0.
                if (read <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            gzipStream.close();
            // Nulling each stream after closing it keeps the catch block from closing it twice if
            // a later close throws.
            gzipStream = null;
            fileInputStream.close();
            fileInputStream = null;
            outputStream.close();
        } catch (Throwable th) {
            if (gzipStream != null) {
                try {
                    gzipStream.close();
                } catch (IOException e) {
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            throw th;
        }
    }
}
