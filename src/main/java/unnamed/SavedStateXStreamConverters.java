/*
 * Holds one SSH tunnel's settings: the enabled flag, server host and port, authentication mode,
 * user name, password, private key path and passphrase, and whether secrets are saved. It
 * implements SshSettings for SshTunnelFactory, whose session cache is keyed by getLabel.
 * configureXStream registers SshConfigConverter, which writes these fields and reads them back
 * through the setters here.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.util.UUID;

public class SavedStateXStreamConverters implements SshSettings {

	public final UUID uuid;

	{
		// Set in an instance initializer, so every constructor, the copy constructor included,
		// draws a fresh uuid instead of taking the source's.
		uuid = UUID.randomUUID(); // Always unique
	}

	protected boolean savePassword;
	protected boolean enabled;
	protected HostPort server;
	protected AuthMode authMode;
	protected String userName;
	protected Password password;
	protected String privateKeyPath;
	protected boolean privateKeyUsePassword;
	protected Password privateKeyPassword;

	/**
	 * Defaults are a disabled tunnel, an empty host on port 22, password authentication, an empty
	 * user name and key path, and no-argument Password objects, so hasSecret and getLabel never
	 * meet a null password.
	 */
	public SavedStateXStreamConverters() {
		savePassword = false;
		enabled = SshTunnelFactory.DEFAULT_DISABLED;
		server = new HostPort("", 22);
		authMode = AuthMode.PASSWORD;
		userName = "";
		password = new Password();
		privateKeyPath = "";
		privateKeyUsePassword = false;
		privateKeyPassword = new Password();
	}

	/**
	 * A null source leaves the defaults in place with the tunnel disabled. Both secrets are
	 * rebuilt through the Password copy constructor rather than assigned.
	 */
	public SavedStateXStreamConverters(SavedStateXStreamConverters s) {
		this();
		if (s == null) {
			enabled = SshTunnelFactory.DEFAULT_DISABLED;
			return;
		}
		savePassword = s.savePassword;
		enabled = s.enabled;
		// The server object is copied, not shared with the source, so setHost and setPort on
		// either instance do not affect the other.
		server = s.server == null ? null : new HostPort(s.server.getHost(), s.server.getPort());
		authMode = s.authMode;
		userName = s.userName;
		password = new Password(s.getPassword());			// NB Encode-decode
		privateKeyPath = s.privateKeyPath;
		privateKeyPassword = new Password(s.getPassphrase());		// NB Encode-decode
		privateKeyUsePassword = s.privateKeyUsePassword;
	}

	/**
	 * Assigns the given objects as they are and skips the default constructor, so savePassword
	 * stays false and server is shared with the caller.
	 */
	SavedStateXStreamConverters(boolean enabled, HostPort server, AuthMode authMode, String userName, Password pwd, String privateKeyPath, boolean pkWithPassword, Password pkPwd) {
		this.enabled = enabled;
		this.server = server;
		this.authMode = authMode;
		this.userName = userName;
		this.password = pwd;
		this.privateKeyPath = privateKeyPath;
		this.privateKeyUsePassword = pkWithPassword;
		this.privateKeyPassword = pkPwd;
	}

	// True when a password or a key passphrase is stored
	public boolean hasSecret() {
		return password.hasSecret() || privateKeyPassword.hasSecret();
	}

	// For XStream !!
	public void setServer(HostPort server) {
		this.server = server;
	}

	public HostPort getServer() {
		return server;
	}

	public boolean isSavePassword() {
		return savePassword;
	}

	public void setSavePassword(boolean savePassword) {
		this.savePassword = savePassword;
	}

	// -- Config

	@Override
	public boolean isTunnelEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * setHost and setPort change the current HostPort in place. They affect any other holder of
	 * the same object and fail if server is null.
	 */
	public void setHost(String value) {
		server.setHost(value);
	}

	public void setPort(int value) {
		server.setPort(value);
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * A null or zero-length array stores a fresh no-argument Password instead of wrapping the
	 * empty array.
	 */
	public void setPassword(char[] pwd) {
		if (pwd == null || pwd.length == 0) {
			password = new Password();
		} else {
			password = new Password(pwd);
		}
	}

	public void setPasswordSecret(Password pwd) {
		password = pwd;
	}

	public void setPrivateKeyPath(String privateKeyPath) {
		this.privateKeyPath = privateKeyPath;
	}

	public void setPrivateKeyUsePassword(boolean keyUsesPassword) {
		this.privateKeyUsePassword = keyUsesPassword;
	}

	public void setAuthMode(AuthMode authMode) {
		this.authMode = authMode;
	}

	@Override
	public String getHost3() {
		return server.getHost();
	}

	@Override
	public int getPort2() {
		return server.getPort();
	}

	@Override
	public AuthMode getAuthMode() {
		return authMode;
	}

	@Override
	public String getUserName2() {
		return userName;
	}

	@Override
	public Password getPassword() {
		return password;
	}

	@Override
	public boolean hasPassphrase() {
		return privateKeyUsePassword;
	}

	@Override
	public Password getPassphrase() {
		return privateKeyPassword;
	}

	@Override
	public String getPrivateKeyPath() {
		return privateKeyPath;
	}

	public void setPasswordBytes(byte[] bytes) {
		password = new Password(bytes);
	}

	public void setPrivateKeyPasswordBytes(byte[] bytes) {
		privateKeyPassword = new Password(bytes);
	}

	public void setPrivateKeyPassword(Password privateKeyPassword) {
		this.privateKeyPassword = privateKeyPassword;
	}

	/**
	 * These setters and the ones below only forward to the setters above under other names, so
	 * each pair writes the same field.
	 */
	public void setPrivateKey(Password passphrase) {
		setPrivateKeyPassword(passphrase);
	}

	public void setPassword(Password pwd) {
		setPasswordSecret(pwd);
	}

	public void setPassphrase(Password passphrase) {
		setPrivateKeyPassword(passphrase);
	}

	public void setHasPassphrase(boolean hasPassphrase) {
		setPrivateKeyUsePassword(hasPassphrase);
	}

	public void setUsePrivateKeyPassword(boolean keyUsesPassword) {
		setPrivateKeyUsePassword(keyUsesPassword);
	}

	public void setTunnelEnabled(boolean enabled) {
		setEnabled(enabled);
	}

	/** Whether secrets of this tunnel are written when the settings are saved. */
	public void setStoreSecrets(boolean storeSecrets) {
		setSavePassword(storeSecrets);
	}

	public boolean hasStoredSecret() {
		return hasSecret();
	}

	/** Sets the SSH host; the port is set on its own. */
	public void setAddress(String host) {
		setHost(host);
	}

	/**
	 * Replaces the HostPort object, whereas setAddress(String) edits the host of the current one.
	 */
	public void setAddress(HostPort address) {
		this.server = address;
	}

	public HostPort getAddress() {
		return server;
	}
	// -- other

	@Override
	public String getLabel() {
		// Equal labels share one cached SSH session. For key authentication the label joins the
		// key path, the passphrase's toString when a passphrase is used, and the key file's
		// last-modified time. When that time is not positive, as for a missing file, or the lookup
		// throws, the uuid is appended instead, so the label matches no other instance.
		String tail;
		if (AuthMode.PRIVATE_KEY == getAuthMode()) {
			tail = getPrivateKeyPath();
			if (privateKeyUsePassword) tail += privateKeyPassword.toString();
			try {
				long changed = (new File(getPrivateKeyPath())).lastModified();
				if (changed > 0) {
					tail += changed;
				} else {
					tail += uuid.toString();
				}
			} catch (Throwable ex) {
				// Use a UUID
				tail += uuid.toString();
			}
		} else {
			tail = password.toString();
		}

		return server.formatAddress() + getUserName2() + tail;

	}

	/**
	 * Call this on an XStream before saving or loading settings, so the converter's node layout is
	 * used.
	 */
	public static void configureXStream(XStream xstream) {
		xstream.alias("password", Password.class);
		xstream.registerConverter(new SshConfigConverter());
	}

	/**
	 * Compares every setting except savePassword and uuid; hashCode folds in the same fields in
	 * the same order.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SavedStateXStreamConverters that = (SavedStateXStreamConverters) o;

		if (enabled != that.enabled) return false;
		if (privateKeyUsePassword != that.privateKeyUsePassword) return false;
		if (server != null ? !server.equals(that.server) : that.server != null) return false;
		if (authMode != that.authMode) return false;
		if (userName != null ? !userName.equals(that.userName) : that.userName != null) return false;
		if (password != null ? !password.equals(that.password) : that.password != null) return false;
		if (privateKeyPath != null ? !privateKeyPath.equals(that.privateKeyPath) : that.privateKeyPath != null)
			return false;
		return privateKeyPassword != null ? privateKeyPassword.equals(that.privateKeyPassword) : that.privateKeyPassword == null;

	}

	@Override
	public int hashCode() {
		int result = (enabled ? 1 : 0);
		result = 31 * result + (server != null ? server.hashCode() : 0);
		result = 31 * result + (authMode != null ? authMode.hashCode() : 0);
		result = 31 * result + (userName != null ? userName.hashCode() : 0);
		result = 31 * result + (password != null ? password.hashCode() : 0);
		result = 31 * result + (privateKeyPath != null ? privateKeyPath.hashCode() : 0);
		result = 31 * result + (privateKeyUsePassword ? 1 : 0);
		result = 31 * result + (privateKeyPassword != null ? privateKeyPassword.hashCode() : 0);
		return result;
	}
}
