/*
 * Acts as an X509TrustManager by passing every certificate check and the accepted-issuer list to
 * the platform's default trust manager. That manager comes from the default TrustManagerFactory
 * initialised with a null KeyStore, which makes it use the JVM's default trust store.
 */
package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@CodeGroup("cezanne-core")
public class TrustAllManager implements X509TrustManager {

    private final X509TrustManager platformDefault = platformTrustManager();

    /**
     * Returns the first X509TrustManager the factory offers. It throws IllegalStateException when
     * there is none or the factory fails, so a failure stops the object from being constructed.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platformDefault.getAcceptedIssuers();
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        platformDefault.checkServerTrusted(certs, authType);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        platformDefault.checkClientTrusted(certs, authType);
    }

}
