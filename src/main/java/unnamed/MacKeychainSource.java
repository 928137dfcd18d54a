/*
 * Reads certificates from the macOS keychain through the Apple provider's KeychainStore key store
 * type; main prints the count.
 */
package unnamed;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import org.pmw.tinylog.Logger;

public class MacKeychainSource extends CertificateSource {
	public static final MacKeychainSource INSTANCE = new MacKeychainSource();

	@Override
	public List<Certificate> getCertificates() throws CertificateSourceException {
		List<Certificate> list = new ArrayList<>();

		try {
			KeyStore keychain = KeyStore.getInstance("KeychainStore", "Apple");
			// Loaded with no stream and no password, so the contents come from the provider itself
			// rather than from a supplied file.
			keychain.load(null, null);
			list.addAll(readKeyStore(keychain));

		} catch (NoSuchProviderException e) {
			throw new CertificateSourceException(this, "Apple KeyStore not found: " + e.getMessage(), e);
		} catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
			throw new CertificateSourceException(this, "Apple KeyStore: " + ErrorDetails.getMessage(e), e);
		}

		Logger.debug("Found {0} certificates", list.size());
		return list;
	}

	// test
	public static void main(String[] args) throws CertificateSourceException {
		List<Certificate> certs = MacKeychainSource.INSTANCE.getCertificates();
		System.out.println("Found " + certs.size() + " certificates");
	}
}
