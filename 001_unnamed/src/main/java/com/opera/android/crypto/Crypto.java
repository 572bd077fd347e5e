/*
 * Static helpers invoked from native code, each wrapping one standard JCA primitive: AES-CBC with
 * PKCS#7 padding, PBKDF2 with HMAC-SHA1, SHA-256, HMAC and public-key signature verification.
 * Checked exceptions become a null result, or false from verify, so every result must be checked
 * by the caller. Verification spans three calls on one Signature object: initVerify, then update
 * one or more times, then verify.
 */
package com.opera.android.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.chromium.base.annotations.CalledByNative;

public class Crypto {
    /**
     * The key length picks AES-128, -192 or -256 and the IV must be 16 bytes, else null is
     * returned. Encryption always pads, so 20 bytes in gives 32 out and 16 bytes in also gives 32;
     * a wrong key on decryption usually fails the padding check and so returns null.
     */
    @CalledByNative
    public static byte[] crypt(boolean encrypt, byte[] key, byte[] iv, byte[] in) {
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            return cipher.doFinal(in);
        } catch (BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException
                | InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException ex) {
            return null;
        }
    }

    /**
     * dkLen is in bits, as PBEKeySpec defines it, so 256 yields a 32-byte key.
     */
    @CalledByNative
    public static byte[] deriveKey(String password, byte[] salt, int iterations, int dkLen) {
        try {
            SecretKeyFactory skf = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            SecretKey key = skf.generateSecret(new PBEKeySpec(password.toCharArray(), salt, iterations, dkLen));
            return key.getEncoded();
        } catch (InvalidKeySpecException | NoSuchAlgorithmException ex) {
            return null;
        }
    }

    /**
     * format names the key algorithm for KeyFactory, and key must be a DER-encoded X.509
     * SubjectPublicKeyInfo.
     */
    @CalledByNative
    public static Signature initVerify(String algo, String format, byte[] key) {
        try {
            Signature signature = Signature.getInstance(algo);
            KeyFactory factory = KeyFactory.getInstance(format);
            signature.initVerify(factory.generatePublic(new X509EncodedKeySpec(key)));
            return signature;
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException ex) {
            return null;
        }
    }

    @CalledByNative
    public static byte[] sha256(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return digest.digest(bytes);
        } catch (NoSuchAlgorithmException ex) {
            return null;
        }
    }

    /**
     * type 1 selects HMAC-SHA1, a 20-byte result; any other value selects HMAC-SHA256, 32 bytes.
     */
    @CalledByNative
    public static byte[] signHMAC(int type, byte[] key, byte[] in) {
        SecretKey secretKey = new SecretKeySpec(key, type == 1 ? "HmacSHA1" : "HmacSHA256");
        byte[] sign = null;
        try {
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            sign = mac.doFinal(in);
        } catch (InvalidKeyException | NoSuchAlgorithmException ignored) {
        }
        return sign;
    }

    /**
     * A SignatureException is dropped here, so the caller is not told that update failed.
     */
    @CalledByNative
    public static void update(Signature signature, byte[] bytes) {
        try {
            signature.update(bytes);
        } catch (SignatureException ignores) {
        }
    }

    /**
     * false covers both a mismatch and an unparseable signature; the object returns to its
     * initVerify state afterwards, so it can check another message with the same key.
     */
    @CalledByNative
    public static boolean verify(Signature signature, byte[] signed) {
        try {
            return signature.verify(signed);
        } catch (SignatureException ex) {
            return false;
        }
    }
}
