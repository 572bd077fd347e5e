package unnamed;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks RSA signatures of strings against the app's public key.
 */
public class SignatureVerifier {
    public final Signature signature;

    public SignatureVerifier() {
        try {
            this.signature = Signature.getInstance("SHA256withRSA");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads an X.509 encoded RSA public key, in DER or in PEM form.
     */
    public static PublicKey loadPublicKey(InputStream in) throws IOException, GeneralSecurityException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        byte[] key = out.toByteArray();
        String text = new String(key, StandardCharsets.US_ASCII);
        if (text.startsWith("-----BEGIN")) {
            key = Base64.decode(text.replaceAll("-----[A-Z ]+-----", ""), Base64.DEFAULT);
        }
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
    }

    /**
     * Whether signatureBase64, a signature of signatureLength bytes, signs data.
     */
    public boolean verify(String data, String signatureBase64, int signatureLength) {
        try {
            byte[] sig = Base64.decode(signatureBase64, Base64.DEFAULT);
            if (sig.length != signatureLength) {
                return false;
            }
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(sig);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return false;
        }
    }
}
