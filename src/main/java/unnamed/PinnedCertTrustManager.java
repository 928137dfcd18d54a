/*
 * Trust manager that accepts a server chain only if one of its certificates is currently valid and
 * signed by a pinned certificate's key, and every certificate below it in the chain is valid and
 * signed by the next one. The first match is stored and passed to the optional callback. Client
 * chains are not checked, and no issuers are advertised.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.net.ssl.X509TrustManager;

import org.pmw.tinylog.Logger;

public class PinnedCertTrustManager implements X509TrustManager {
	private final List<Certificate> pinnedCertificates;
	private Certificate matchedCertificate = null;
	private Consumer callback = null;

	public PinnedCertTrustManager(List<Certificate> certificates, Consumer callback) {
		// Copied into a new list, so later changes to the caller's list do not affect pinning.
		pinnedCertificates = new ArrayList<>(certificates);
		this.callback = callback;
	}

	@Override
	public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
	}

	@Override
	public void checkServerTrusted(X509Certificate[] serverCerts, String authType) throws CertificateException {
		Logger.debug("AuthType: {0}, # of certs {1}", authType, serverCerts.length);
		// Pins are tried in list order, and for each pin every server certificate; any
		// verification exception moves on to the next pair. Example: with chain leaf, intermediate
		// and a pin that signed the intermediate, the leaf fails, the intermediate passes, and
		// verifyChain then checks the leaf against the intermediate.
		for (Certificate pinned : pinnedCertificates) {
			for (X509Certificate cert : serverCerts) {
				try {
					cert.checkValidity();
					cert.verify(pinned.getPublicKey());
					verifyChain(serverCerts, cert);
					matchedCertificate = pinned;
					if (callback != null)
						callback.accept(matchedCertificate);
					return;
				} catch (SignatureException | CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException e) {
					// next
				}
			}
		}
		throw new CertificateException("No valid certificate found");
	}

	private static void verifyChain(X509Certificate[] chain, X509Certificate end) throws SignatureException, CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException {
		// Walks from index 0 up to end, checking each certificate's validity and that the next one
		// signed it; end is always an element of chain here, so the loop stops on it. If end is
		// chain[0], nothing is checked.
		for (int i = 0; chain[i] != end; i++) {
			chain[i].checkValidity();
			chain[i].verify(chain[i + 1].getPublicKey());
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
