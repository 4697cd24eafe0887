/*
 * Wraps another SSLSocketFactory and passes every socket it makes through noSSLv3. noSSLv3 removes
 * "SSLv3" from an SSLSocket's enabled protocols and adds a handshake listener that stores the
 * completion time. Other sockets are returned unchanged. The time field is shared by all sockets
 * from this factory, so it holds the latest handshake completed by any of them.
 */
package com.lorreno.common.rest.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The default HTTPS socket factory with SSLv3 taken off every socket it makes, so a connection
 * can't fall back to it. It keeps the time (ms) its last socket finished the SSL handshake.
 */
public class NoSSLv3SocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory mDelegate;
    /**
     * Volatile because the handshake listener writes it on the thread that runs the handshake, and
     * readers may be on another thread.
     */
    private volatile long mSslEnd;

    public NoSSLv3SocketFactory() {
        this(HttpsURLConnection.getDefaultSSLSocketFactory());
    }

    public NoSSLv3SocketFactory(SSLSocketFactory delegate) {
        mDelegate = delegate;
    }

    private Socket noSSLv3(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            // The other protocols keep their order.
            List<String> protocols = new ArrayList<>();
            for (String protocol : ssl.getEnabledProtocols()) {
                if (!"SSLv3".equals(protocol)) {
                    protocols.add(protocol);
                }
            }
            ssl.setEnabledProtocols(protocols.toArray(new String[0]));
            ssl.addHandshakeCompletedListener(new HandshakeCompletedListener() {
                @Override
                public void handshakeCompleted(HandshakeCompletedEvent event) {
                    // Milliseconds since the epoch, overwritten by every completed handshake.
                    mSslEnd = System.currentTimeMillis();
                }
            });
        }
        return socket;
    }

    /**
     * 0 until the first handshake completes.
     */
    public long getSslEnd() {
        return mSslEnd;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suites come unchanged from the wrapped factory.
        return mDelegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mDelegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers SSL over the existing socket s; autoClose decides whether closing the SSL socket
        // also closes s.
        return noSSLv3(mDelegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return noSSLv3(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return noSSLv3(mDelegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return noSSLv3(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return noSSLv3(mDelegate.createSocket(address, port, localAddress, localPort));
    }
}
