/*
 * Builds a TLS SSLContext whose trust rests only on one X.509 certificate read from the app asset
 * rajax_https.cer. It returns null instead of throwing when any step fails.
 */
package me.ele.net;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SslContextFactory {
    public SslContextFactory() {
    }

    public static SSLContext getSSLContext(Context context) {
        SSLContext sslContext = null;

        try {
            InputStream assetStream = context.getResources().getAssets().open("rajax_https.cer");
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

            Certificate certificate = null;
            BufferedInputStream bufferedStream = new BufferedInputStream(assetStream);

            try {
                certificate = certificateFactory.generateCertificate(bufferedStream);
            } finally {
                bufferedStream.close();
            }

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and password creates an empty key store;
            // setCertificateEntry throws on a store that was never loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", certificate);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; null randomness lets the
            // provider pick its default source.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        } catch (Exception e) {
            // Any exception, such as a missing asset or an unparsable certificate, ends up here,
            // so callers get null and must check before use.
            e.printStackTrace();
            sslContext = null;
        }

        return sslContext;
    }
}
