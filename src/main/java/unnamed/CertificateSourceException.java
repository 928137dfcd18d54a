/*
 * Checked failure from a certificate source, keeping the source that raised it in a
 * package-visible field.
 */
package unnamed;

public class CertificateSourceException extends Exception {
	final CertificateSource source;

	public CertificateSourceException(CertificateSource source, String message, Throwable t) {
		super(message, t);
		this.source = source;
	}

	public CertificateSourceException(CertificateSource source, String message) {
		super(message);
		this.source = source;
	}
}
