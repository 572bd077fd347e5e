package unnamed;

import java.security.cert.X509Certificate;

/**
 * Finds the certificate that issued a given certificate, or null.
 */
public interface IssuerFinder {
    X509Certificate findIssuer(X509Certificate subjectCertificate);
}
