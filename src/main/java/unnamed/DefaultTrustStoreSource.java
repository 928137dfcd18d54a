/*
 * Reads the JVM's default trusted issuers by initialising a default TrustManagerFactory with no
 * key store, which makes it fall back to the standard trust store.
 */
package unnamed;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.pmw.tinylog.Logger;

public class DefaultTrustStoreSource extends CertificateSource {
	/**
	 * Shared instance used by withSystemDefaults; the field is not final.
	 */
	public static DefaultTrustStoreSource INSTANCE = new DefaultTrustStoreSource();

	@Override
	public List<Certificate> getCertificates() throws CertificateSourceException {
		List<Certificate> certificateList = new ArrayList<>();

		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore)null);
			// A trust manager that is not an X509TrustManager fails the cast, and that, like any
			// other exception here, is wrapped into a CertificateSourceException.
			Stream.of(tmf.getTrustManagers()).forEach(trustManager -> {
				certificateList.addAll(Arrays.asList(((X509TrustManager)trustManager).getAcceptedIssuers()));
			});
		} catch (Exception e) {
			throw new CertificateSourceException(this, ErrorDetails.getMessage(e), e);
		}

		Logger.debug("Found {0} certificates", new Object[]{Integer.valueOf(certificateList.size())});
		return certificateList;
	}
}
