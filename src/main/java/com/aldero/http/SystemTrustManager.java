/*
 * Supplies the X509TrustManager that SystemTrustSSLSocketFactory installs in its TLS context. The
 * constructor takes the platform's default trust manager factory, initialised with no key store so
 * it uses the system trust store, and keeps the first X509 trust manager it offers. Each check and
 * the list of accepted issuers are passed straight to that manager.
 */
package com.aldero.http;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class SystemTrustManager implements X509TrustManager {
       final SystemTrustSSLSocketFactory owner;
       // 系统默认的证书校验
       private final X509TrustManager systemTrustManager;

       SystemTrustManager(SystemTrustSSLSocketFactory owner)
               throws NoSuchAlgorithmException, KeyStoreException {
           this.owner = owner;
           TrustManagerFactory factory = TrustManagerFactory
                   .getInstance(TrustManagerFactory.getDefaultAlgorithm());
           factory.init((KeyStore) null);
           X509TrustManager found = null;
           for (TrustManager manager : factory.getTrustManagers()) {
               if (manager instanceof X509TrustManager) {
                   found = (X509TrustManager) manager;
                   break;
               }
           }
           // If the factory offers no X509 manager the constructor throws KeyStoreException;
           // through SystemTrustSSLSocketFactory this reaches createConnectionManager's catch,
           // which keeps the default factory.
           if (found == null) {
               throw new KeyStoreException("No X509TrustManager");
           }
           systemTrustManager = found;
       }
   @Override
   final public void checkClientTrusted(X509Certificate[] chain, String authType)
           throws CertificateException {
       systemTrustManager.checkClientTrusted(chain, authType);
   }

   @Override
   final public void checkServerTrusted(X509Certificate[] chain, String authType)
           throws CertificateException {
       systemTrustManager.checkServerTrusted(chain, authType);
   }

   @Override
   final public X509Certificate[] getAcceptedIssuers() {

       return systemTrustManager.getAcceptedIssuers();
   }

}
