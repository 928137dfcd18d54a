/*
 * Picks the platform store by operating system check, macOS first, then Windows, with any other
 * system using the Linux bundle, each combined with the JVM default trust store.
 */
package unnamed;

public class CertificateSourceFactory {
	public static CertificateSource forCurrentPlatform() {
		if (Platform2.isMac()) {
			return MacKeychainSource.INSTANCE.withSystemDefaults();
		} else if (Platform2.isWindows()) {
			return WindowsCertificateSource.INSTANCE.withSystemDefaults();
		} else {
			return LinuxCertificateSource.INSTANCE.withSystemDefaults();
		}
	}
}
