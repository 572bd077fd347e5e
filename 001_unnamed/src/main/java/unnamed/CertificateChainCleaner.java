/*
 * Rebuilds a peer certificate chain into an ordered path from the leaf toward a trust anchor. In
 * each round, clean either appends the issuer that trustAnchors knows or pulls the signer out of
 * the remaining presented certificates, using isSignedBy to test the issuer name and signature. It
 * stops on a self-signed anchor. It throws SSLPeerUnverifiedException when no anchor was reached
 * or the path needs more than nine rounds.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class CertificateChainCleaner extends CertificateCleaner {
    public final IssuerFinder trustAnchors;

    public CertificateChainCleaner(IssuerFinder trustAnchors) {
        this.trustAnchors = trustAnchors;
    }

    @Override
    public List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
        Deque<Certificate> deque = new ArrayDeque<>(chain);
        List<Certificate> result = new ArrayList<>();
        // The first presented certificate is taken as the leaf, and an empty chain makes
        // removeFirst throw NoSuchElementException.
        result.add(deque.removeFirst());
        boolean foundTrustedCertificate = false;
        // Example: for [leaf, intermediate] with a root anchor, round 0 finds no anchor for leaf
        // and moves intermediate across; round 1 gets root from trustAnchors and returns [leaf,
        // intermediate, root].
        for (int c = 0; c < 9; c++) {
            X509Certificate toCheck = (X509Certificate) result.get(result.size() - 1);
            X509Certificate trustedCert = this.trustAnchors.findIssuer(toCheck);
            if (trustedCert != null) {
                // Skips adding the anchor when the path is one certificate that is itself the
                // anchor, so it is not listed twice.
                if (result.size() > 1 || !toCheck.equals(trustedCert)) {
                    result.add(trustedCert);
                }
                if (isSignedBy(trustedCert, trustedCert)) {
                    return result;
                }
                foundTrustedCertificate = true;
            } else {
                Iterator<Certificate> i = deque.iterator();
                while (true) {
                    if (!i.hasNext()) {
                        if (!foundTrustedCertificate) {
                            throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toCheck);
                        }
                        // Ends without error once an anchor was appended in an earlier round, even
                        // though that anchor was not self-signed.
                        return result;
                    }
                    X509Certificate signingCert = (X509Certificate) i.next();
                    if (isSignedBy(toCheck, signingCert)) {
                        i.remove();
                        result.add(signingCert);
                        break;
                    }
                }
            }
        }
        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    /**
     * The issuer name is compared first, so the signature is only checked against a matching
     * subject; any GeneralSecurityException from verify counts as not signed.
     */
    public final boolean isSignedBy(X509Certificate toCheck, X509Certificate signedBy) {
        if (!toCheck.getIssuerDN().equals(signedBy.getSubjectDN())) {
            return false;
        }
        try {
            toCheck.verify(signedBy.getPublicKey());
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    @Override
    public boolean equals(Object other) {
        return other == this || ((other instanceof CertificateChainCleaner) && ((CertificateChainCleaner) other).trustAnchors.equals(this.trustAnchors));
    }

    @Override
    public int hashCode() {
        return this.trustAnchors.hashCode();
    }
}
