package com.opera.android.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);

    /** What the native sync code encrypts comes back unchanged with the same key and IV. */
    @Test
    public void decryptReversesEncrypt() {
        byte[] plain = "bookmarks of the sync account".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = Crypto.crypt(true, KEY, IV, plain);
        assertNotNull(sealed);
        assertEquals(0, sealed.length % 16);
        assertFalse(Arrays.equals(plain, Arrays.copyOf(sealed, plain.length)));
        assertArrayEquals(plain, Crypto.crypt(false, KEY, IV, sealed));
    }

    /** A key of a length AES does not take gives null, not an exception, to the native caller. */
    @Test
    public void badKeyLengthGivesNull() {
        assertNull(Crypto.crypt(true, Arrays.copyOf(KEY, 10), IV, new byte[] {1, 2, 3}));
    }

    /** Type 1 is HMAC-SHA1 (20 bytes); any other type is HMAC-SHA256 (32 bytes). */
    @Test
    public void hmacTypeSelectsTheDigest() {
        byte[] in = "payload".getBytes(StandardCharsets.UTF_8);
        assertEquals(20, Crypto.signHMAC(1, KEY, in).length);
        assertEquals(32, Crypto.signHMAC(2, KEY, in).length);
    }
}
