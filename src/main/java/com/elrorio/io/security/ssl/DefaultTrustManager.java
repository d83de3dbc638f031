/*
 * An X509TrustManager that passes every check to the first X509 manager the platform's default
 * TrustManagerFactory supplies. The delegate is found once in the constructor and then reused by
 * each call. Certificates are therefore judged against the JVM's default trust store.
 */
package com.elrorio.io.security.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Trusts what the platform's default trust store trusts.
public class DefaultTrustManager implements X509TrustManager {
   private final X509TrustManager delegate;

   public DefaultTrustManager() {
      try {
         TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         // A null KeyStore makes the factory load the platform's default trust store.
         factory.init((KeyStore) null);
         X509TrustManager found = null;
         // The factory may return managers of several kinds, and the loop takes the first X509
         // one.
         for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
               found = (X509TrustManager) manager;
               break;
            }
         }
         this.delegate = found;
      } catch (GeneralSecurityException e) {
         // Algorithm and key store failures are rethrown unchecked, so the constructor declares no
         // checked exception.
         throw new IllegalStateException(e);
      }
   }

   public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      // A chain that the default store does not accept throws CertificateException, which is
      // passed on to the caller.
      this.delegate.checkClientTrusted(chain, authType);
   }

   public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      this.delegate.checkServerTrusted(chain, authType);
   }

   public X509Certificate[] getAcceptedIssuers() {
      return this.delegate.getAcceptedIssuers();
   }
}
