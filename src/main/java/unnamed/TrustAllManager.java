/*
 * Supplies an X509TrustManager whose server-certificate checks are handed to the platform's
 * default trust manager, built once in the constructor.
 */
package unnamed;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import lombok.Lombok;

public class TrustAllManager implements X509TrustManager {
	/** Server certificates are checked against the JVM's default trust store. */
	private final X509TrustManager defaultTrust;

	public TrustAllManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			// Takes the factory's first trust manager and casts it; a cast failure is caught below
			// like any other exception.
			defaultTrust = (X509TrustManager) factory.getTrustManagers()[0];
		} catch (Exception e) {
			// Rethrows checked factory exceptions unchanged without declaring them; the throw also
			// lets the compiler see the final field as always assigned.
			throw Lombok.sneakyThrow(e);
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
		// Throws CertificateException when the default manager rejects the chain.
		defaultTrust.checkServerTrusted(x509Certificates, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
