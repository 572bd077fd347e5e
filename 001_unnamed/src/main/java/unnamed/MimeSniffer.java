/*
 * Identifies a download's MIME type from its leading bytes. readHeader pulls exactly 14 bytes from
 * the request's stream, and detectMimeType tests them against an ordered table of mask and pattern
 * signatures, returning the first match's type. A short stream, an I/O error or an unrecognized
 * header all end in null, so callers must handle a missing type.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;

public class MimeSniffer {

    public static MimeSniffer instance;

    /**
     * Order matters because detection returns the first entry that matches. A mask byte of 0
     * ignores that header position, so its pattern byte must also be 0 for a match. Several
     * entries can map to the same type.
     */
    public final MagicSignature[] signatures = {
         new MagicSignature("image/png", new int[]{
             255, 255, 255, 255, 255, 255, 255, 255
         }, new int[]{137, 80, 78, 71, 13, 10, 26, 10}),
         new MagicSignature("image/gif", new int[] {
            255, 255, 255, 255, 0, 255
        }, new int[] {'G', 'I', 'F', '8', 0, 'a'}),
        new MagicSignature("image/jpeg", new int[] {
            255, 255, 255
        }, new int[] {255, 216, 255}),
        new MagicSignature("image/bmp", new int[] {
            255, 255
        }, new int[]{66, 77}),
        new MagicSignature("image/webp", new int[] {
            255, 255, 255, 255, 0, 0, 0, 0, 255, 255, 255, 255, 255, 255
        }, new int[] {82, 73, 70, 70, 0, 0, 0, 0, 87, 69, 66, 80, 86, 80}),
        new MagicSignature("application/pdf", new int[] {
            255, 255, 255, 255, 255
        }, new int []{37, 80, 68, 70, 45}),
        new MagicSignature("application/ogg", new int[] {
            255, 255, 255, 255
        }, new int[] {'O', 'g', 'g', 'S'}),
        new MagicSignature("audio/mp3", new int[] {
            255, 255, 255
        }, new int[] {73, 68, 51}),
        new MagicSignature("audio/mp3", new int[] {
            255, 255
        }, new int[]{255, 251}),
        new MagicSignature("audio/wave", new int[] {
            255, 255, 255, 255, 0, 0, 0, 0, 255, 255, 255, 255
        }, new int[] {'R', 'I', 'F', 'F', 0, 0, 0, 0, 'W', 'A', 'V', 'E'}),
        new MagicSignature("video/webm", new int[] {
            255, 255, 255, 255
        }, new int[] {26, 69, 223, 163}),
        new MagicSignature("application/zip", new int[] {
            255, 255, 255, 255
        }, new int[] {80, 75, 3, 4}),
        new MagicSignature("application/x-gzip", new int[] {
            255, 255, 255
        }, new int[] {31, 139, 8}),
        new MagicSignature("text/plain", new int[] {
            255, 255
        }, new int[] {254, 255}),
        new MagicSignature("text/plain", new int[] {
            255, 255
        }, new int[] {255, 254}),
        new MagicSignature("text/plain", new int[] {
            255, 255, 255
        }, new int[] {239, 187, 191})
    };

    /**
     * Requires at least 14 bytes, the length of the longest mask, so every index read stays in
     * bounds; shorter arrays return null without any checks. The inner loop stops at the first
     * byte that differs.
     */
    public String detectMimeType(int[] header) {
        if (header.length >= 14) {
            MagicSignature[] magicSignatures = signatures;
            for (MagicSignature signature : magicSignatures) {

                boolean matching = true;
                int i = 0;

                while (i < signature.mask.length && matching) {
                    // For example, a byte of 200 under mask 255 stays 200 and must equal the
                    // pattern byte; under mask 0 it becomes 0, which matches the 0 pattern
                    // entries.
                    matching = (header[i] & signature.mask[i]) == signature.pattern[i];
                    i++;
                }

                if (matching) {
                    return signature.mimeType;
                }
            }

        }
        return null;
    }

    // Returns the first 14 bytes, or null if the stream is shorter or cannot be read
    public int[] readHeader(DownloadRequest dlr) {
        BufferedInputStream i = null;
        int[] header = new int[14];
        try {
            // The buffer size equals the header length. read yields 0 to 255 for each byte, or -1
            // at end of stream, which leaves the header incomplete.
            i = new BufferedInputStream(dlr.openInputStream(), header.length);
            int j = 0;
            while (j < header.length) {
                header[j] = i.read();
                if (header[j] == -1) {
                    return null;
                }
                j++;
            }
            return header;
        } catch (IOException e4) {
            return null;
        } finally {
            // Close errors are swallowed, so a header that was already read is still returned.
            if (i != null) {
                try {
                    i.close();
                } catch (IOException e5) {
                }
            }
        }
    }

    /**
     * A non-static inner class, so each signature keeps a reference to its MimeSniffer. The
     * pattern must be at least as long as the mask, because detection indexes both up to the
     * mask's length.
     */
    public class MagicSignature {
        public final int[] mask;
        public final String mimeType;
        public final int[] pattern;

        public MagicSignature(String mimeType, int[] mask, int[] pattern) {
            this.mask = mask;
            this.pattern = pattern;
            this.mimeType = mimeType;
        }
    }
}
