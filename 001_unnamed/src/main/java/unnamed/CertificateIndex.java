/*
 * Indexes certificates by subject name. Given a certificate, findIssuer looks up the candidates
 * whose subject equals its issuer name and returns the first whose public key verifies the
 * certificate's signature.
 */
package unnamed;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * An index of certificates by subject, used to find the issuer of a certificate.
 */
public final class CertificateIndex implements IssuerFinder {
    /**
     * Several certificates may share a subject, so each subject maps to a set; insertion order is
     * kept, which fixes the order in which candidates are tried.
     */
    public final Map<X500Principal, Set<X509Certificate>> issuersByPrincipal = new LinkedHashMap<>();

    public CertificateIndex(X509Certificate... x509Certificates) {
        for (X509Certificate x509Certificate : x509Certificates) {
            X500Principal subjectX500Principal = x509Certificate.getSubjectX500Principal();
            Set<X509Certificate> certificates = issuersByPrincipal.get(subjectX500Principal);
            if (certificates == null) {
                certificates = new LinkedHashSet<>(1);
                issuersByPrincipal.put(subjectX500Principal, certificates);
            }
            // Adding the same certificate twice leaves one entry, since the set ignores
            // duplicates.
            certificates.add(x509Certificate);
        }
    }

    @Override
    public X509Certificate findIssuer(X509Certificate subjectCertificate) {
        X500Principal issuerX500Principal = subjectCertificate.getIssuerX500Principal();
        Set<X509Certificate> issuerCandidates = issuersByPrincipal.get(issuerX500Principal);
        if (issuerCandidates == null) {
            // No issuers matching the requested principal.
            return null;
        }
        for (X509Certificate issuerCandidate : issuerCandidates) {
            PublicKey issuerCandidateKey = issuerCandidate.getPublicKey();
            try {
                // verify throws if the signature does not match this key or cannot be checked; any
                // such exception moves the search on to the next candidate.
                subjectCertificate.verify(issuerCandidateKey);
                return issuerCandidate;
            } catch (Exception ignored) {
            }
        }
        // No cryptographically matching issuers have been found.
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Two indexes are equal when they hold the same certificates under the same subjects,
        // regardless of insertion order.
        return o instanceof CertificateIndex && ((CertificateIndex) o).issuersByPrincipal.equals(issuersByPrincipal);
    }

    @Override
    public int hashCode() {
        return issuersByPrincipal.hashCode();
    }
}
