/*
 * Wraps the platform's default X509 trust manager and forwards client checks, server checks and
 * accepted-issuer queries to it unchanged. TlsSocketFactory builds one and installs it as the only
 * trust manager of its TLS context, so certificate validation follows the device's system trust
 * store.
 */
package com.jallarex.android.pumpkin.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class SystemTrustManager implements X509TrustManager {
        final TlsSocketFactory factory;
        // 系统默认的证书校验
        private final X509TrustManager systemManager;

        /**
         * Initialising the factory with a null KeyStore makes it load the system default trust
         * store. The first X509TrustManager it offers is kept. If it offers none, construction
         * fails with NoSuchAlgorithmException instead of leaving the delegate null.
         */
        SystemTrustManager(TlsSocketFactory factory) throws NoSuchAlgorithmException, KeyStoreException {
                this.factory = factory;
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                X509TrustManager found = null;
                for (TrustManager tm : tmf.getTrustManagers()) {
                        if (tm instanceof X509TrustManager) {
                                found = (X509TrustManager) tm;
                                break;
                        }
                }
                if (found == null) {
                        throw new NoSuchAlgorithmException("No X509TrustManager available");
                }
                systemManager = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
                systemManager.checkClientTrusted(cert, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
                // Any CertificateException from the delegate propagates, so a chain the system
                // store rejects aborts the handshake.
                systemManager.checkServerTrusted(cert, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
                return systemManager.getAcceptedIssuers();
        }
}
