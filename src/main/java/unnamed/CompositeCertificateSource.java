/*
 * Merges certificates from several sources in order, tolerating failures as long as at least one
 * certificate is found.
 */
package unnamed;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

public class CompositeCertificateSource extends CertificateSource {
	private final List<CertificateSource> providers;

	public CompositeCertificateSource(CertificateSource... sources) {
		providers = Arrays.asList(sources);
	}

	@Override
	public List<Certificate> getCertificates() throws CertificateSourceException {
		List<Certificate> certificates = new ArrayList<>();
		List<CertificateSourceException> errors = new ArrayList<>();
		// Each failure is logged and kept; exceptions that are not CertificateSourceException are
		// wrapped with this composite as their source.
		for (CertificateSource provider : providers) {
			try {
				certificates.addAll(provider.getCertificates());
			} catch (CertificateSourceException e) {
				Logger.warn(e);
				errors.add(e);
			} catch (Exception e) {
				Logger.warn(e);
				errors.add(new CertificateSourceException(this, ErrorDetails.getMessage(e), e));
			}
		}

		// Errors surface only when nothing was found: one error is rethrown as is, and two or more
		// are joined into one message separated by blank lines. No sources at all gives an empty
		// list.
		if (certificates.isEmpty() && !errors.isEmpty()) {
			if (errors.size() == 1)
				throw errors.get(0);

			throw new CertificateSourceException(this, "no certificates found, multiple errors:\n"
					+ String.join("\n\n", errors.stream().map(Throwable::getMessage).collect(Collectors.toList())));
		}
		// distinct uses Certificate.equals, which compares encoded forms, so the same certificate
		// from two stores appears once.
		return certificates.stream().distinct().collect(Collectors.toList());
	}
}
