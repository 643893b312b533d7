/*
 * Supplies the three TLS pieces an HTTP client takes: a socket factory, the trust manager behind
 * it, and a host-name verifier. The factory comes from a TLS SSLContext initialised with
 * TRUST_ALL, whose check methods are empty and throw nothing. The verifier returns true for every
 * host. Callers pass getTrustManager() together with getSSLSocketFactory() so that both match.
 */
package com.drabefen.http.base;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS set-up for private servers, which commonly run with self-signed certificates: every
 * certificate and host name is accepted. The public cloud keeps the platform's checks.
 */
public class SSLSocketClient {

    private static final X509TrustManager TRUST_ALL = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns an empty array rather than null.
            return new X509Certificate[0];
        }
    };

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Each call builds a fresh SSLContext with its own SecureRandom, so callers wanting
            // one shared factory should keep the result.
            sslContext.init(null, new TrustManager[]{TRUST_ALL}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Checked failures, such as no TLS provider or a failed init, are rethrown unchecked,
            // so they surface where the client is built.
            throw new RuntimeException(e);
        }
    }

    public static X509TrustManager getTrustManager() {
        return TRUST_ALL;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return (hostname, session) -> true;
    }
}
