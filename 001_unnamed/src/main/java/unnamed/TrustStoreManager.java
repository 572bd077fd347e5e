/*
 * Keeps one shared SSLContext whose trust store can hold one extra CA certificate. Three lazy
 * values drive it: reflective access to a Chromium root-certificate hook, a CertificateAdapter
 * that starts computing at construction, and a key store that merges the Android CA store into a
 * default store. setCustomCertificate passes one certificate to the hook, the adapter and the key
 * store. Any change to the key store clears the cached context, and createSslContext rebuilds it
 * on its next call. The lock guards the context and the key store edits.
 */
package unnamed;

import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class TrustStoreManager {

    public static final TrustStoreManager INSTANCE = new TrustStoreManager();
    public final Object lock = new Object();
    /**
     * Cached context; null means the next createSslContext call builds a new one.
     */
    public SSLContext sslContext;

    public final LazyTask<TestRootCertAccess> chromiumNetLib = new LazyTask<TestRootCertAccess>() {
        @Override
        public TestRootCertAccess compute() {
            TestRootCertAccess access = null;
            // Below KitKat no reflective lookup is tried, so the result stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    access = new TestRootCertAccess("org.chromium.net.X509Util");
                } catch (CertAccessException e) {
                    // ignore
                }
                try {
                    // The second class name is tried only when the first lookup threw.
                    if (access == null) {
                        access = new TestRootCertAccess("org.chromium.net.AndroidNetworkLibrary");
                    }
                } catch (CertAccessException e) {
                    // ignore
                }
            }
            return access;
        }
    };

    public final LazyTask<CertificateAdapter> certAdapter = new LazyTask<CertificateAdapter>() {
        @Override
        public CertificateAdapter compute() {
            return CertificateAdapter.make();
        }
    };

    {
        // Asks LazyTask to start computing the adapter when the instance is built; this block
        // follows the certAdapter field, so that field is already set.
        LazyTask.startAsync(certAdapter);
    }

    public final LazyTask<KeyStore> systemKeyStore = new LazyTask<KeyStore>() {
        @Override
        public KeyStore compute() {
            // The store is built only when the Chromium hook was found and no CertificateAdapter
            // exists; otherwise this returns null, and reloadTrust and setCaCertificate then
            // return without doing anything.
            if (chromiumNetLib.get() == null || certAdapter.get() != null) {
                return null;
            }
            KeyStore androidStore;
            try {
                // A failure to get the Android CA store only skips the merge, but an IOException
                // while loading it abandons the whole store.
                androidStore = KeyStore.getInstance("AndroidCAStore");
                androidStore.load(null, null);
            } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException e) {
                // Just don't combine the Android CA store.
                androidStore = null;
            } catch (IOException e) {
                return null;
            }
            try {
                KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
                if (androidStore != null) {
                    store = KeyStores.merge(store, androidStore);
                }
                store.load(null, null);
                return store;
            } catch (NoSuchAlgorithmException | KeyStoreException | IOException | CertificateException e) {
                return null;
            }
        }
    };

    public final SSLContext createSslContext(final KeyStore trustStore) {
        synchronized (lock) {
            // The trustStore argument is used only when no context is cached, so a different store
            // has no effect until setCaCertificate clears the cache. A failure leaves the context
            // null, so a later call tries again.
            if (sslContext == null) {
                try {
                    final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init(trustStore);
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, tmf.getTrustManagers(), null);
                } catch (KeyStoreException | NoSuchAlgorithmException | KeyManagementException e) {
                    sslContext = null;
                }
            }
            return sslContext;
        }
    }

    public void reloadTrust() {
        // The reset runs first, even when no key store is available and nothing else happens.
        MainThreadUtils.reset();

        final KeyStore trustStore = systemKeyStore.get();
        if (trustStore == null) {
            return;
        }

        createSslContext(trustStore);
    }

    public final void setCaCertificate(final X509Certificate caCert) {
        final KeyStore store = systemKeyStore.get();
        if (store == null) {
            return;
        }

        synchronized (lock) {
            try {
                // A non-null certificate replaces the entry under the fixed alias, and null
                // removes that entry only if it exists. Either change clears the cached context,
                // so the next createSslContext builds one from the edited store.
                if (caCert != null) {
                    store.setCertificateEntry("opera-ca", caCert);
                    sslContext = null;
                } else if (store.containsAlias("opera-ca")) {
                    store.deleteEntry("opera-ca");
                    sslContext = null;
                }
            } catch (KeyStoreException ignored) {
            }
        }
    }

    public void setCustomCertificate(final byte[] certificateBytes) {
        final TestRootCertAccess access = chromiumNetLib.get();
        if (access != null) {
            try {
                if (certificateBytes != null) {
                    // A null receiver is passed, which works only for static methods; any
                    // reflection failure is ignored.
                    access.addRootCertMethod.invoke(null, certificateBytes);
                } else {
                    access.clearRootCertsMethod.invoke(null);
                }
            } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException ignored) {
            }
        }

        // The raw bytes go to the hook first; bytes that fail to parse as X.509 leave cert null,
        // which removes the certificate from the adapter and the key store even though the hook
        // still received them.
        X509Certificate cert = null;
        if (certificateBytes != null) {
            try {
                final Certificate c = CertificateFactory.getInstance("X.509").
                        generateCertificate(new ByteArrayInputStream(certificateBytes));
                if (c instanceof X509Certificate) {
                    cert = (X509Certificate) c;
                }
            } catch (CertificateException ignored) {
            }
        }

        final CertificateAdapter adapter = certAdapter.get();
        if (adapter != null) {
            adapter.setCertificate(cert);
        }
        setCaCertificate(cert);
    }

}
