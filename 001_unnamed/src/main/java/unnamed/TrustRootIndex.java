/*
 * Maps a certificate to another X509Certificate through cleanChain; how is left to
 * implementations.
 */
package unnamed;

import java.security.cert.X509Certificate;

public interface TrustRootIndex {
    X509Certificate cleanChain(X509Certificate certificate);
}
