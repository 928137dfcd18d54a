/*
 * Builds a trust manager whose trust anchors are two X.509 certificates read from files into an
 * in-memory JKS key store, using a SunX509 TrustManagerFactory. The constructor keeps the first
 * X509ExtendedTrustManager the factory returns, and every check method forwards to it. A chain is
 * therefore accepted only when that delegate accepts it against those two certificates.
 */
package unnamed;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;

import lombok.Lombok;

public class CertTrustManager extends X509ExtendedTrustManager {

    /**
     * Assigned once in the constructor; construction either sets it or throws, so it is never null
     * after a successful build.
     */
    private X509ExtendedTrustManager delegate;

    public CertTrustManager() {
        try {
            Certificate cer = CertificateFactory.getInstance("X509").generateCertificate(
                Files.newInputStream(
                    Paths.get("X:\\3t.storage\\x509\\root-ca.crt"),
                    StandardOpenOption.READ
                )
            );
            Certificate cer3 = CertificateFactory.getInstance("X509").generateCertificate(
                Files.newInputStream(
                    Paths.get("X:\\3t.storage\\x509\\mongodb-user-alice.pem"),
                    StandardOpenOption.READ
                )
            );
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(null, "".toCharArray());
            ks.setCertificateEntry("myCert", cer);
            ks.setCertificateEntry("myCert2", cer3);
            TrustManagerFactory km = TrustManagerFactory.getInstance("SunX509");
            // Unlike the key manager factory, init takes no password here, since the trust manager
            // reads only the store's certificate entries.
            km.init(ks);
            // The first manager of the extended type wins; if none is offered, the exception below
            // is rethrown unchecked by sneakyThrow.
            for (TrustManager manager : km.getTrustManagers()) {
                if (manager instanceof X509ExtendedTrustManager) {
                    delegate = (X509ExtendedTrustManager) manager;
                    return;
                }
            }
            throw new Exception("Couldn't initialize");
        } catch (Throwable e) {
            throw Lombok.sneakyThrow(e);
        }
    }








    /**
     * The Socket and SSLEngine variants pass the connection on with the chain, so any
     * per-connection checks the delegate makes see it; a rejected chain surfaces as the delegate's
     * CertificateException.
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
        this.delegate.checkClientTrusted(chain, authType, socket);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
        this.delegate.checkServerTrusted(chain, authType, socket);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
        this.delegate.checkClientTrusted(chain, authType, engine);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
        this.delegate.checkServerTrusted(chain, authType, engine);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.delegate.checkServerTrusted(chain, authType);
    }

    /**
     * Returns the issuers the delegate derives from the two stored certificates.
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return this.delegate.getAcceptedIssuers();
    }


}
