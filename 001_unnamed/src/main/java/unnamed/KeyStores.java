package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Key stores read as one: lookups go to the primary store first, then to the others; writes and
 * load/store go to the primary store only.
 */
public final class KeyStores {

    public static KeyStore merge(KeyStore primary, KeyStore... others) throws KeyStoreException {
        List<KeyStore> stores = new ArrayList<>();
        stores.add(primary);
        Collections.addAll(stores, others);
        return new MergedKeyStore(new MergedSpi(stores), primary);
    }

    public static final class MergedKeyStore extends KeyStore {
        public MergedKeyStore(MergedSpi spi, KeyStore primary) {
            super(spi, primary.getProvider(), primary.getType());
        }
    }

    public static final class MergedSpi extends KeyStoreSpi {
        public final List<KeyStore> stores;

        public MergedSpi(List<KeyStore> stores) {
            this.stores = stores;
        }

        public KeyStore primary() {
            return stores.get(0);
        }

        public KeyStore find(String alias) {
            for (KeyStore store : stores) {
                try {
                    if (store.containsAlias(alias)) {
                        return store;
                    }
                } catch (KeyStoreException e) {
                    // Not loaded yet: skip it.
                }
            }
            return null;
        }

        @Override
        public Key engineGetKey(String alias, char[] password)
                throws NoSuchAlgorithmException, UnrecoverableKeyException {
            KeyStore store = find(alias);
            try {
                return store == null ? null : store.getKey(alias, password);
            } catch (KeyStoreException e) {
                return null;
            }
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            KeyStore store = find(alias);
            try {
                return store == null ? null : store.getCertificateChain(alias);
            } catch (KeyStoreException e) {
                return null;
            }
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyStore store = find(alias);
            try {
                return store == null ? null : store.getCertificate(alias);
            } catch (KeyStoreException e) {
                return null;
            }
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            KeyStore store = find(alias);
            try {
                return store == null ? null : store.getCreationDate(alias);
            } catch (KeyStoreException e) {
                return null;
            }
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
                throws KeyStoreException {
            primary().setKeyEntry(alias, key, password, chain);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain)
                throws KeyStoreException {
            primary().setKeyEntry(alias, key, chain);
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert)
                throws KeyStoreException {
            primary().setCertificateEntry(alias, cert);
        }

        @Override
        public void engineDeleteEntry(String alias) throws KeyStoreException {
            primary().deleteEntry(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            Set<String> aliases = new LinkedHashSet<>();
            for (KeyStore store : stores) {
                try {
                    aliases.addAll(Collections.list(store.aliases()));
                } catch (KeyStoreException e) {
                    // Not loaded yet: skip it.
                }
            }
            return Collections.enumeration(aliases);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return find(alias) != null;
        }

        @Override
        public int engineSize() {
            return Collections.list(engineAliases()).size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            KeyStore store = find(alias);
            try {
                return store != null && store.isKeyEntry(alias);
            } catch (KeyStoreException e) {
                return false;
            }
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            KeyStore store = find(alias);
            try {
                return store != null && store.isCertificateEntry(alias);
            } catch (KeyStoreException e) {
                return false;
            }
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (KeyStore store : stores) {
                try {
                    String alias = store.getCertificateAlias(cert);
                    if (alias != null) {
                        return alias;
                    }
                } catch (KeyStoreException e) {
                    // Not loaded yet: skip it.
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password)
                throws IOException, NoSuchAlgorithmException, CertificateException {
            try {
                primary().store(stream, password);
            } catch (KeyStoreException e) {
                throw new IOException(e);
            }
        }

        @Override
        public void engineLoad(InputStream stream, char[] password)
                throws IOException, NoSuchAlgorithmException, CertificateException {
            primary().load(stream, password);
        }
    }
}
