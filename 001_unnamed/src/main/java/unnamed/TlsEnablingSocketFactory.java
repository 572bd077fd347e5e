/*
 * SSLSocketFactory wrapper that passes every created socket through enableTls, which adds each
 * protocol the socket supports, except SSLv3 and TLSv1, to those it already enables.
 * isTlsEnablingNeeded tells whether a factory should be wrapped: only below API 21, and only when
 * it is not already this wrapper. Cipher suite queries go straight to the delegate.
 */
package unnamed;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsEnablingSocketFactory extends SSLSocketFactory {

    public static final Set<String> DISABLED_PROTOCOLS =
            new HashSet<>(Arrays.asList("SSLv3", "TLSv1"));

    public final SSLSocketFactory delegate;

    /**
     * Returns a new mutable set, or an immutable empty set for a null or empty array.
     */
    public static Set<String> arrayToSet(String[] array) {
        if (array == null || array.length == 0) {
            return Collections.emptySet();
        }

        return new HashSet<>(Arrays.asList(array));
    }

    public static boolean isTlsEnablingNeeded(SSLSocketFactory sslFactory) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        return !(sslFactory instanceof TlsEnablingSocketFactory);
    }

    public TlsEnablingSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    public final Socket enableTls(Socket socket) {
        // Sockets that are not SSLSocket instances are returned untouched.
        if (!(socket instanceof SSLSocket)) {
            return socket;
        }

        SSLSocket sslSocket = (SSLSocket) socket;

        // Protocols that are already enabled are kept, even SSLv3 or TLSv1. For example, enabled
        // {TLSv1} and supported {SSLv3, TLSv1, TLSv1.1, TLSv1.2} give {TLSv1, TLSv1.1, TLSv1.2}.
        Set<String> supported = arrayToSet(sslSocket.getSupportedProtocols());
        // When the socket reports no supported protocols, its enabled list is left unchanged.
        if (!supported.isEmpty()) {
            supported.removeAll(DISABLED_PROTOCOLS);
            Set<String> enabled = arrayToSet(sslSocket.getEnabledProtocols());
            Set<String> protocols = new HashSet<>(enabled);
            protocols.addAll(supported);
            sslSocket.setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
        }

        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        Socket createdSocket = delegate.createSocket();
        return enableTls(createdSocket);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket createdSocket = delegate.createSocket(host, port);
        return enableTls(createdSocket);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket createdSocket = delegate.createSocket(host, port, localHost, localPort);
        return enableTls(createdSocket);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket createdSocket = delegate.createSocket(host, port);
        return enableTls(createdSocket);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket createdSocket = delegate.createSocket(address, port, localAddress, localPort);
        return enableTls(createdSocket);
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket createdSocket = delegate.createSocket(s, host, port, autoClose);
        return enableTls(createdSocket);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

}
