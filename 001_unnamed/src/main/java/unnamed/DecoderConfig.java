package unnamed;

/**
 * Image decoding switches. The platform's own WebP decoder is tried when the bitmap decoder gives
 * nothing, unless skipPlatformDecode is set.
 */
public final class DecoderConfig {
    public static boolean skipPlatformDecode;

    private DecoderConfig() {
    }
}
