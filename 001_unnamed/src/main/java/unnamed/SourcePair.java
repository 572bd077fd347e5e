package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * The tag blocks of an audio file: the extended block at its start, if read, and the fixed
 * 128-byte block at its end, whose comment field carries the source id.
 */
public class SourcePair {
    public CoreFlags primary;
    public BaseFlags fallback;

    public SourcePair(String path) throws IOException, ProcessingException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new IOException("No such file: " + path);
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            if (in.length() < 128) {
                return;
            }
            byte[] block = new byte[128];
            in.seek(in.length() - 128);
            in.readFully(block);
            if (block[0] != 'T' || block[1] != 'A' || block[2] != 'G') {
                return;
            }
            // The comment is bytes 97 to 126, zero-padded.
            int end = 97;
            while (end < 127 && block[end] != 0) {
                end++;
            }
            final String comment = new String(block, 97, end - 97, StandardCharsets.ISO_8859_1).trim();
            AppUtils.assignSource(new BaseFlags() {
                @Override
                public String getSourceId() {
                    return comment;
                }
            }, this);
        }
    }
}
