/*
 * Reads format and version information from a sampled QR code module grid. Every reader builds its
 * value with appendBit, which shifts in one module per call and reads the transposed position when
 * mirrored is set, while mirror transposes the matrix itself. readFormatInfo and readVersion cache
 * their results in formatInfo and version.
 */
package unnamed;

public final class BitMatrixParser {

    public final BitMatrix bitMatrix;
    public boolean mirrored;
    public QrVersion version;
    public QrFormatInfo formatInfo;

    public BitMatrixParser(BitMatrix bitMatrix) throws DecodeException {
        int dimension = bitMatrix.height;
        // QR sizes are 21 + 4k, so 25 passes (25 & 3 == 1) while 23 or 17 are rejected.
        if (dimension < 21 || (dimension & 0x03) != 1) {
            throw DecodeException.create();
        }
        this.bitMatrix = bitMatrix;
    }

    public final int appendBit(int i, int j, int result) {
        boolean bitSet;
        if (mirrored) {
            bitSet = bitMatrix.get(j, i);
        } else {
            bitSet = bitMatrix.get(i, j);
        }
        return bitSet ? (result << 1) | 1 : result << 1;
    }

    public void mirror() {
        int x = 0;
        while (x < bitMatrix.width) {
            int next = x + 1;
            int y = next;
            while (y < bitMatrix.height) {
                // Only cells with y > x are visited, and a differing pair is swapped by flipping
                // both bits, which transposes the grid.
                if (bitMatrix.get(x, y) != bitMatrix.get(y, x)) {
                    bitMatrix.flip(y, x);
                    bitMatrix.flip(x, y);
                }
                y++;
            }
            x = next;
        }
    }

    public QrFormatInfo readFormatInfo() throws DecodeException {
        if (formatInfo != null) {
            return formatInfo;
        }
        int bits = 0;
        for (int i = 0; i < 6; i++) {
            bits = appendBit(i, 8, bits);
        }
        // First 15-bit copy: indices 0 to 5 then 7 along column 8, then (8,8), then row 8 from 7
        // down to 0, skipping index 6 both times.
        int formatBits = appendBit(8, 7, appendBit(8, 8, appendBit(7, 8, bits)));
        for (int j = 5; j >= 0; j--) {
            formatBits = appendBit(8, j, formatBits);
        }
        int height = bitMatrix.height;
        bits = 0;
        // Second copy comes from the far edges: seven modules from height-1 down to height-7, then
        // eight from height-8 up to height-1.
        for (int j = height - 1; j >= height - 7; j--) {
            bits = appendBit(8, j, bits);
        }
        for (int i = height - 8; i < height; i++) {
            bits = appendBit(i, 8, bits);
        }
        QrFormatInfo decoded = QrFormatInfo.decodeFormatInformation(formatBits, bits);
        if (decoded != null) {
            this.formatInfo = decoded;
        } else {
            // 21522 (0x5412) is the format information mask
            this.formatInfo = QrFormatInfo.decodeFormatInformation(formatBits ^ 21522, bits ^ 21522);
        }
        if (this.formatInfo != null) {
            return this.formatInfo;
        }
        throw DecodeException.create();
    }

    public QrVersion readVersion() throws DecodeException {
        if (version != null) {
            return version;
        }
        QrVersion decoded;
        int height = bitMatrix.height;
        // A 45-module grid gives (45 - 17) / 4 = 7, and sizes up to version 6 carry no version
        // block.
        int provisionalVersion = (height - 17) / 4;
        if (provisionalVersion <= 6) {
            return QrVersion.getVersionForNumber(provisionalVersion);
        }
        int versionBits = 0;
        for (int j = 5; j >= 0; j--) {
            for (int i = height - 9; i >= height - 11; i--) {
                versionBits = appendBit(i, j, versionBits);
            }
        }
        decoded = QrVersion.decodeVersionInformation(versionBits);
        if (decoded != null && decoded.getDimension() == height) {
            version = decoded;
            return decoded;
        }
        // The first 18-bit block failed or disagreed with the size, so the transposed copy is
        // tried. It must also match the dimension or decoding fails.
        int versionBits2 = 0;
        for (int i = 5; i >= 0; i--) {
            for (int j = height - 9; j >= height - 11; j--) {
                versionBits2 = appendBit(i, j, versionBits2);
            }
        }
        decoded = QrVersion.decodeVersionInformation(versionBits2);
        if (decoded == null || decoded.getDimension() != height) {
            throw DecodeException.create();
        }
        this.version = decoded;

        return decoded;
    }
}
