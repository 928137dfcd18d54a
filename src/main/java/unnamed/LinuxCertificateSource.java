/*
 * Reads the single CA bundle file at CA_BUNDLE_PATH; main prints how many certificates were parsed
 * from it.
 */
package unnamed;

import java.security.cert.Certificate;
import java.util.List;

public class LinuxCertificateSource extends FileCertificateSource {
	public static final LinuxCertificateSource INSTANCE = new LinuxCertificateSource();

	public static final String CA_BUNDLE_PATH = "/etc/ssl/certs/ca-certificates.crt";

	public LinuxCertificateSource() {
		// A missing file makes getCertificates throw, since no other item can supply certificates.
		super(CA_BUNDLE_PATH);
	}

	// test
	public static void main(String[] args) throws CertificateSourceException {
		List<Certificate> certs = LinuxCertificateSource.INSTANCE.getCertificates();
		System.out.println("Found " + certs.size() + " certificates");
	}
}
