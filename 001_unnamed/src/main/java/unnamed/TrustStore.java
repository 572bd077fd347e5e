/*
 * Keeps per-host sets of certificates to accept in addition to system trust, and installs a trust
 * manager and host name verifier that consult them. addCertificate and addCertificateForHost fill
 * certsByHost, and hasPinnedCertificate reads it, all under one lock. setupPinning builds a TLS
 * context around a PinningTrustManager for the connection's host. That manager accepts a chain
 * containing an added certificate and otherwise defers to the system X509 trust manager loaded
 * from the AndroidCAStore key store. Failures of the system check are flagged on the listener.
 */
package unnamed;

import android.net.http.SslCertificate;
import android.text.TextUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustStore
{
    public static final TrustStore INSTANCE = new TrustStore();

    /**
     * Supplies the system trust manager, or null when loading it throws. In that case the client
     * and server checks reject every chain.
     */
    public final LazyTask<X509TrustManager> systemTrustManagerHolder;
    /**
     * Source of randomness for each SSL context that setupPinning creates.
     */
    public final LazyTask<SecureRandom> secureRandomHolder;
    /**
     * Guards every read and write of certsByHost.
     */
    public final Object lock = new Object();
    // Certificates accepted for a host, keyed by host name
    public final Map<String, Set<X509Certificate>> certsByHost = new HashMap<>();

    public TrustStore()
    {
        systemTrustManagerHolder = new LazyTask<X509TrustManager>()
        {
            @Override
            public X509TrustManager compute()
            {
                try
                {
                    return loadSystemTrustManager();
                }
                catch (NoSuchAlgorithmException | KeyStoreException | CertificateException | IOException e)
                {
                    return null;
                }
            }
        };
        secureRandomHolder = new LazyTask<SecureRandom>()
        {
            @Override
            public SecureRandom compute()
            {
                return new SecureRandom();
            }
        };
    }

    public final boolean hasPinnedCertificate(String hostName, Certificate[] certificates)
    {
        // An empty chain never matches, so the lock and the map are skipped.
        if (certificates.length == 0)
        {
            return false;
        }

        synchronized (lock)
        {
            Set<X509Certificate> pinnedCertificates = certsByHost.get(hostName);
            if (pinnedCertificates == null)
            {
                return false;
            }

            // One matching certificate in the chain is enough; a three-certificate chain matches
            // if only its leaf was added. Set lookup uses Certificate equality, which compares
            // encoded forms.
            for (Certificate certificate : certificates)
            {
                if (pinnedCertificates.contains(certificate))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public static X509TrustManager loadSystemTrustManager() throws NoSuchAlgorithmException, KeyStoreException, IOException, CertificateException
    {
        MainThreadUtils.reset();
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The AndroidCAStore key store exposes the device's trusted CA certificates and is opened
        // by loading with a null stream and password.
        KeyStore systemKeyStore = KeyStore.getInstance("AndroidCAStore");
        systemKeyStore.load(null, null);
        trustManagerFactory.init(systemKeyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // The first X509TrustManager the factory returns is used; if there is none, the result is
        // null.
        if (trustManagers != null)
        {
            for (TrustManager trustManager : trustManagers)
            {
                if (trustManager instanceof X509TrustManager)
                {
                    return (X509TrustManager) trustManager;
                }
            }
        }
        return null;
    }

    public X509TrustManager getSystemTrustManager()
    {
        return systemTrustManagerHolder.get();
    }

    public void addCertificate(String url, SslCertificate cert)
    {
        MainThreadUtils.initialize();
        // SslCertificate keeps the X509 certificate in a hidden field
        X509Certificate x509Certificate = (X509Certificate) CoroutineUtils.readField(cert, "mX509Certificate");
        // If the field read yields null, nothing is added.
        if (x509Certificate == null)
        {
            return;
        }
        addCertificateForHost(url, x509Certificate);
    }

    public final void addCertificateForHost(String url, X509Certificate cert)
    {
        // Only the host string is used as the key, so a certificate added for one URL applies to
        // every URL with that host.
        String host = DeviceUtils.getHost2(url);
        if (host == null)
        {
            host = "";
        }

        // A URL with no host yields null or empty, and both are dropped rather than stored under
        // an empty key.
        if (TextUtils.isEmpty(host))
        {
            return;
        }

        synchronized (lock)
        {
            Set<X509Certificate> pinnedCertificates = certsByHost.get(host);
            if (pinnedCertificates == null)
            {
                pinnedCertificates = new HashSet<>();
                certsByHost.put(host, pinnedCertificates);
            }
            // Adding the same certificate again has no effect, since the set is a HashSet.
            pinnedCertificates.add(cert);
        }
    }

    public void setupPinning(HttpConnection connection, TrustFailureListener trustFailureListener, boolean disabled)
    {
        try
        {
            // Each connection gets its own TLS context, whose only trust manager is a
            // PinningTrustManager bound to the URL's host.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            URL url = connection.urlConnection.getURL();
            String host = url.getHost();
            PinningTrustManager trustManager = new PinningTrustManager(this, trustFailureListener, host, disabled);
            sslContext.init(null, new TrustManager[] { trustManager }, secureRandomHolder.get());
            connection.setSocketFactory(sslContext.getSocketFactory());
            URLConnection urlConnection = connection.urlConnection;
            // The host name verifier is replaced only for HTTPS connections; other connections
            // just get the socket factory.
            if (urlConnection instanceof HttpsURLConnection)
            {
                ((HttpsURLConnection) urlConnection).setHostnameVerifier(trustManager);
            }
        }
        catch (KeyManagementException | NoSuchAlgorithmException e)
        {}
    }

    /**
     * The trust manager casts the listener to HttpDownloadConnection.SslErrorTracker before
     * flagging an error, so any listener that reaches a failure must be one.
     */
    public interface TrustFailureListener
    {}

    // Accepts certificates added for the host, otherwise defers to the system trust manager;
    // when disabled, only the system trust manager and the default host name verifier decide
    public static class PinningTrustManager implements X509TrustManager, HostnameVerifier
    {
        public final TrustStore owner;
        public final TrustFailureListener listener;
        /**
         * Host from the connection URL, used for the lookup in checkServerTrusted; verify uses the
         * host name it is given instead.
         */
        public final String host;
        /**
         * When true, added certificates are ignored by both checkServerTrusted and verify.
         */
        public final boolean disabled;

        public PinningTrustManager(TrustStore owner, TrustFailureListener listener, String host, boolean disabled)
        {
            super();
            this.owner = owner;
            this.listener = listener;
            this.host = host;
            this.disabled = disabled;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
        {
            // Client checks never consult added certificates; they go straight to the system trust
            // manager.
            X509TrustManager systemTrustManager = owner.getSystemTrustManager();
            if (systemTrustManager == null)
            {
                throw new CertificateException("No system trust manager detected. Rejecting all certificates!");
            }
            systemTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
        {
            // An added certificate for this host skips the system check; otherwise the system
            // trust manager decides.
            if (!disabled && owner.hasPinnedCertificate(host, chain))
            {
                return;
            }
            X509TrustManager systemTrustManager = owner.getSystemTrustManager();
            if (systemTrustManager == null)
            {
                throw new CertificateException("No system trust manager detected. Rejecting all certificates!");
            }
            try
            {
                // On rejection the listener's certificateError is set before the exception is
                // rethrown, so the handshake still fails.
                systemTrustManager.checkServerTrusted(chain, authType);
            }
            catch (CertificateException e)
            {
                ((HttpDownloadConnection.SslErrorTracker) listener).certificateError = true;
                throw e;
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers()
        {
            X509TrustManager systemTrustManager = owner.getSystemTrustManager();
            if (systemTrustManager != null)
            {
                return systemTrustManager.getAcceptedIssuers();
            }
            else
            {
                // Without a system trust manager, no issuers are advertised.
                return new X509Certificate[0];
            }
        }

        @Override
        public boolean verify(String hostName, SSLSession session)
        {
            // Starting from an empty array means an unverified peer finds no added certificate and
            // falls through to the default verifier.
            Certificate[] certificates = new Certificate[0];
            try
            {
                certificates = session.getPeerCertificates();
            }
            catch (SSLPeerUnverifiedException e)
            {}
            if (!disabled && owner.hasPinnedCertificate(hostName, certificates))
            {
                return true;
            }
            HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            // A false verdict from the default verifier also sets certificateError on the
            // listener.
            boolean verify = defaultHostnameVerifier.verify(hostName, session);
            if (!verify)
            {
                ((HttpDownloadConnection.SslErrorTracker) listener).certificateError = true;
            }
            return verify;
        }
    }
}
