package com.aldero.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 基于TLS的HTTPS套接字工厂，证书由系统默认的信任库校验
 *
 */
public final class SystemTrustSSLSocketFactory extends SSLSocketFactory {

    /**
     * Created at field initialisation, before the constructor runs; getInstance can throw
     * NoSuchAlgorithmException, which the constructor declares.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    /**
     * The key store goes only to the superclass. Every declared exception comes from that call or
     * from setting up sslContext.
     */
    public SystemTrustSSLSocketFactory(KeyStore keyStore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        // The superclass still needs a key store, but the sockets handed out below come from
        // sslContext, not from it.
        super(keyStore);
        // Certificate checks run through the system trust store that SystemTrustManager loads.
        TrustManager tm = new SystemTrustManager(this);
        // Null key managers mean no client certificate is offered, and null randomness uses the
        // platform default.
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Both createSocket overrides must use the same context so plain and layered connections
        // get the same trust checks.
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException {
        // A layered socket (an HTTPS tunnel through a proxy) gets the host name check the base
        // factory makes here.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
        // verify throws an IOException when the host name does not match the certificate, so no
        // socket is returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

}
