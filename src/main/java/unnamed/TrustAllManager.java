package unnamed;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Accepts every client and server chain without checks. getAcceptedIssuers returns null, not an
 * empty array.
 */
public class TrustAllManager implements X509TrustManager {
	public TrustAllManager() {
	}

	@Override
	public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) {
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
