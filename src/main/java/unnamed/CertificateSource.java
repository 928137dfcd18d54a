/*
 * Base for sources that gather certificates: subclasses implement getCertificates and can reuse
 * readKeyStore to pull each alias's certificate out of a loaded KeyStore.
 */
package unnamed;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public abstract class CertificateSource {
	public abstract List<Certificate> getCertificates() throws CertificateSourceException;

	/**
	 * Aliases without a certificate, for which getCertificate returns null, are skipped.
	 */
	protected List<Certificate> readKeyStore(KeyStore keyStore) throws KeyStoreException {
		Enumeration<String> aliases = keyStore.aliases();
		List<Certificate> certs = new ArrayList<>();
		while (aliases.hasMoreElements()) {
			Certificate cert = keyStore.getCertificate(aliases.nextElement());
			if (cert != null) {
				certs.add(cert);
			}
		}
		return certs;
	}

	/**
	 * The default JVM trust store is queried first, then this source.
	 */
	public CompositeCertificateSource withSystemDefaults() {
		return new CompositeCertificateSource(DefaultTrustStoreSource.INSTANCE, this);
	}
}
