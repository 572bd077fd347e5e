package unnamed;

import com.google.android.exoplayer2.util.ParsableByteArray;

import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.Arrays;

/**
 * Receives sample data for a track.
 */
public interface TrackOutput {

    /**
     * Called with the {@link Format} of the track's samples.
     *
     * @param format The {@link Format}.
     */
    void format(Format format);

    /**
     * Called to write sample data to the output.
     *
     * @param data The data to write.
     * @param length The length of the data being written.
     */
    void sampleData(ParsableByteArray data, int length);

    /**
     * Called to read sample data from the input.
     *
     * @param input The input to read from.
     * @param length The maximum length to read from the input.
     * @param allowEndOfInput Whether reaching the end of the input is allowed.
     * @return The number of bytes appended.
     * @throws IOException If an error occurs reading from the input.
     * @throws InterruptedException If the thread is interrupted.
     */
    int read(ExtractorInput input, int length, boolean allowEndOfInput) throws IOException, InterruptedException;

    /** Encryption data of a sample. */
    final class CryptoData {

        public final int mode;
        public final byte[] key;
        public final int encryptedBlocks;
        public final int clearBlocks;

        /**
         * The key array is stored without a copy. Later changes to the caller's array affect
         * equals and hashCode.
         */
        public CryptoData(int mode, byte[] key, int encryptedBlocks, int clearBlocks) {
            this.mode = mode;
            this.key = key;
            this.encryptedBlocks = encryptedBlocks;
            this.clearBlocks = clearBlocks;
        }

        /**
         * Keys are compared by content, not by reference. The exact class must match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            CryptoData cryptoData = (CryptoData) o;

            return mode == cryptoData.mode
                    && encryptedBlocks == cryptoData.encryptedBlocks
                    && clearBlocks == cryptoData.clearBlocks
                    && Arrays.equals(key, cryptoData.key);
        }

        /**
         * Uses the same fields as equals, with the key hashed by content. For example, mode 1,
         * null key (hash 0), 1 encrypted and 9 clear blocks give ((1*31+0)*31+1)*31+9 = 29831.
         * Overflow wraps silently.
         */
        @Override
        public int hashCode() {
            int result = mode;
            result = 31 * result + Arrays.hashCode(key);
            result = 31 * result + encryptedBlocks;
            result = 31 * result + clearBlocks;
            return result;
        }

    }

    /**
     * Called with the metadata of a sample.
     *
     * @param timeUs The media timestamp, in microseconds, of the sample.
     * @param flags The sample flags.
     * @param size The size of the sample data, in bytes.
     * @param offset The offset of the sample data.
     * @param cryptoData The encryption data of the sample.
     */
    void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData);

}
