package unnamed;

import java.security.cert.X509Certificate;

/**
 * Hands the user's CA certificate to a platform trust hook other than the Chromium test-root
 * methods. No such hook is reachable on this platform, so make() yields null and TrustStoreManager
 * builds its combined key store instead.
 */
public abstract class CertificateAdapter {

    public static CertificateAdapter make() {
        return null;
    }

    public abstract void setCertificate(X509Certificate certificate);
}
