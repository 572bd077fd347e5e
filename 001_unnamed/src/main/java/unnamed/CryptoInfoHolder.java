/*
 * Holds one sample's encryption parameters for MediaCodec decryption: subsample counts with clear
 * and encrypted byte lengths, key, IV, mode and pattern block counts. The framework CryptoInfo
 * exists only on API 16 and up, and the pattern holder only on API 24 and up, so either may be
 * null on older devices.
 */
package unnamed;

import com.google.android.exoplayer2.util.Util;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.os.Build;

public final class CryptoInfoHolder {
    public final MediaCodec.CryptoInfo cryptoInfo;
    public final CryptoPatternHolder patternInfo;
    public int numSubSamples;
    public int[] numBytesOfClearData;
    public int[] numBytesOfEncryptedData;
    public byte[] key;
    public byte[] iv;
    public int cryptoMode;
    public int encryptedBlockCount;
    public int clearBlockCount;

    public CryptoInfoHolder() {
        this.cryptoInfo = Util.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? new MediaCodec.CryptoInfo() : null;
        this.patternInfo = Util.SDK_INT >= Build.VERSION_CODES.N ? new CryptoPatternHolder(this.cryptoInfo) : null;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static final class CryptoPatternHolder {
        public final MediaCodec.CryptoInfo frameworkInfo;
        public final MediaCodec.CryptoInfo.Pattern pattern;

        public CryptoPatternHolder(MediaCodec.CryptoInfo frameworkInfo) {
            this.frameworkInfo = frameworkInfo;
            // The pattern starts at zero encrypted and zero clear blocks.
            this.pattern = new MediaCodec.CryptoInfo.Pattern(0, 0);
        }
    }
}
