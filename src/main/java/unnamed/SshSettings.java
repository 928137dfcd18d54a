/*
 * Read-only view of SSH tunnel connection settings.
 */
package unnamed;

public interface SshSettings {
	boolean isTunnelEnabled();
	String getLabel();
	String getHost3();
	int getPort2();
	AuthMode getAuthMode();
	String getUserName2();
	Password getPassword();
	boolean hasPassphrase();
	Password getPassphrase();
	String getPrivateKeyPath();

	/**
	 * Formats user@host:port; for example, user u, host h and port 22 give "u@h:22", and a null
	 * user or host prints as "null".
	 */
	default String getDescription() {
		return String.format("%s@%s:%d", getUserName2(), getHost3(), getPort2());
	}
}
