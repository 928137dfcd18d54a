/*
 * Reads certificates from a list of items, each turned by a subclass into a StreamOpener that is
 * opened only when that item is read. Items may be any object, and describe names an item in error
 * messages.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory;
import org.pmw.tinylog.Logger;

public abstract class StreamCertificateSource extends CertificateSource {
	protected final List items = new ArrayList();

	public StreamCertificateSource(List initialItems) {
		this.items.addAll(initialItems);
	}

	protected List readCertificates(StreamOpener stream) throws IOException, CertificateException {
		List<Certificate> list = new ArrayList<>();
		try (BufferedInputStream in = new BufferedInputStream(stream.openStream())) {
			CertificateFactory factory = new CertificateFactory();
			// Parses certificates back to back until the buffered stream reports no more bytes, so
			// one bundle can yield many certificates; null results are skipped.
			while (in.available() > 0) {
				Certificate cert = factory.engineGenerateCertificate(in);
				if (cert != null)
					list.add(cert);
			}
		}
		return list;
	}

	@Override
	public List<Certificate> getCertificates() throws CertificateSourceException {
		List<Certificate> list = new ArrayList<>();
		// The first failing item stops the loop, and later items are not read. If nothing was
		// gathered before it, the error propagates; otherwise it is logged and the certificates
		// read so far are returned. Example: with items A, B and C where B fails, A's certificates
		// are returned and C is skipped.
		try {
			for (Object item : items) {
				try {
					list.addAll(readCertificates(createOpener(item)));
				} catch (Exception e) {
					throw new CertificateSourceException(this, String.format("%s (%s)", ErrorDetails.getMessage(e), describe(item)), e);
				}
			}
		} catch (CertificateSourceException e) {
			if (list.isEmpty())
				throw e;

			Logger.warn(e, "Error reading certificates. Will be choked because {0} certificate(s) have already been found", list.size());
		}
		Logger.debug("Found {0} certificates", list.size());
		return list;
	}

	protected String describe(Object item) {
		return item.toString();
	}

	protected abstract StreamOpener createOpener(Object item);

	protected void addItem(Object item) {
		items.add(item);
	}
}
