/*
 * Reads certificates from the Windows ROOT and MY certificate stores through their key store
 * types, ROOT first; main prints the count.
 */
package unnamed;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import org.pmw.tinylog.Logger;

public class WindowsCertificateSource extends CertificateSource {
	public static final WindowsCertificateSource INSTANCE = new WindowsCertificateSource();

	@Override
	public List<Certificate> getCertificates() throws CertificateSourceException {
		List<Certificate> list = new ArrayList<>();
		// If either store fails, getCertificates throws, so certificates from the other store are
		// not returned.
		list.addAll(loadStore("Windows-ROOT"));
		list.addAll(loadStore("Windows-MY"));
		Logger.debug("Found {0} certificates", list.size());
		return list;
	}

	/**
	 * Loads a named key store with no stream or password and collects each alias's certificate;
	 * load failures are wrapped with a "Windows KeyStore:" prefix.
	 */
	protected List<Certificate> loadStore(String name) throws CertificateSourceException {
		try {
			KeyStore windowsStore = KeyStore.getInstance(name);
			windowsStore.load(null, null);
			List<Certificate> list = readKeyStore(windowsStore);
			return list;
		} catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
			throw new CertificateSourceException(this, "Windows KeyStore: " + ErrorDetails.getMessage(e), e);
		}
	}

	// test
	public static void main(String[] args) throws CertificateSourceException {
		List<Certificate> certs = WindowsCertificateSource.INSTANCE.getCertificates();
		System.out.println("Found " + certs.size() + " certificates");
	}
}
