/*
 * Opens authenticated SSH sessions with sshj and hands out counted port-forward handles on them.
 * getSession finds a session by the settings' label in a static cache of weak references. It
 * reuses that session while it is connected and authenticated, and otherwise opens one through
 * openSession and connectClient. createTunnel keeps one TunnelForwarder per target address and
 * returns a new ForwarderHandle on it. createTunnel, closeSession and getSession all run under the
 * sessionCache lock.
 */
package unnamed;

import lombok.SneakyThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.schmizz.sshj.DefaultConfig;
import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.common.IOUtils;
import net.schmizz.sshj.transport.TransportException;
import net.schmizz.sshj.userauth.UserAuthException;
import net.schmizz.sshj.userauth.keyprovider.KeyFormat;
import net.schmizz.sshj.userauth.keyprovider.KeyProvider;
import net.schmizz.sshj.userauth.keyprovider.KeyProviderUtil;

import org.pmw.tinylog.Logger;

public class SshTunnelFactory {

	// SshSettings.getLabel -> cached session
	private static final Map<String, WeakReference<SshTunnelFactory>> sessionCache = new HashMap<>();

	final SSHClient client;
	/**
	 * One forwarder per target address. createTunnel replaces an entry it finds inactive, and a
	 * forced close clears them all.
	 */
	final Map<InetSocketAddress, TunnelForwarder> forwarders = new HashMap<>();

	/**
	 * Both timeouts are 30 * 1000 ms, that is 30 seconds, and are passed to SSHClient.setTimeout
	 * and setConnectTimeout.
	 */
	public static final int TIMEOUT_MILLIS = 30 * 1000;				// SSH timeout
	public static final int CONNECT_TIMEOUT_MILLIS = 30 * 1000; 	// SSH connection timeout

	public static final boolean DEFAULT_ENABLED  = true;
	public static final boolean DEFAULT_DISABLED = false;

	private SshTunnelFactory(SSHClient client) {
		this.client = client;
		if (Boolean.getBoolean("DEBUG.SSH")) {
		}

		Logger.debug("SSH: {0} --> NEW", this);
	}

	// Create tunnel
	@SneakyThrows
	public NetConnection createTunnel(String host, int port) {
		InetSocketAddress address = new InetSocketAddress(host, port);
		try {
			synchronized (sessionCache) {
				if (!isOpen()) {
					throw new SettingsException("session is closed");
				}
				TunnelForwarder forwarder = forwarders.get(address);
				// A cached forwarder whose thread has ended or that was closed is dropped and
				// rebuilt rather than handed out again.
				if ((forwarder != null) && (!forwarder.isActive())) {
					// Remove from cache, create a new one
					forwarders.remove(address);
					forwarder = null;
				}
				if (null == forwarder) {
					forwarder = new TunnelForwarder(this, host, port);
					forwarders.put(address, forwarder);
				}
				// Each call returns a new handle and raises the forwarder's count by one; the
				// caller must close it to release the forwarder.
				return forwarder.acquire();
			}
		} catch (IOException ex) {
			Logger.debug(ex);
			throw new SettingsException("failed to create tunnel: " + ex.getMessage(), ex);
		}
	}

	// Check session is open
	public boolean isOpen() {
		return client.isConnected() && client.isAuthenticated();
	}

	/**
	 * Disconnect the session
	 */
	public void close() {
		closeSession(false);
	}

	/**
	 * Disconnect the session. Could be forced!
	 */
	public void closeSession(boolean force) {
		Logger.info("SSH: {0} --> CLOSE", this);
		synchronized (sessionCache) {
			// A forced close shuts every forwarder, even ones with open handles, then disconnects.
			// An unforced close disconnects only when no forwarder is active; otherwise the
			// session stays open and a warning is logged.
			if (force) {
				// Nuke all open forwarders
				Logger.info("Force closing session {0}", this);
				forwarders.forEach((address, forwarder) -> {
					try {
						forwarder.close();
					} catch (IOException ignore) {
						// Dont care
					}
				});
				forwarders.clear();
				// Disconnect
				disconnect(client);
			} else if (forwarders.values().stream().filter(NetConnection::isActive).count() == 0) {
				disconnect(client);
			} else {
				Logger.warn("Open forwarders still exist, session {0} will remain open", this);
			}
		}
	}

	@Override
	public String toString() {
		return "SSH Session[" + client.getRemoteAddress() + "] -> " + forwarders.keySet();
	}

	@Override
	protected void finalize() {
		// Disconnects the client when the session is collected, which ends a cached session that
		// is held only by its weak reference.
		try {
			Logger.debug("SSH: DEALLOCATING {0}", this);
			disconnect(client);
		} finally {
			try {
				super.finalize();
			} catch (Throwable ignored) {
				// Object.finalize() does not throw
			}
		}
	}

	protected static void disconnect(SSHClient client) {
		try {
			if (client != null) client.close();
		} catch (IOException ex) {
			Logger.warn(ex);
		}
	}

	private static final Pattern FINGERPRINT_PATTERN = Pattern
			.compile(".*?(?<fingerprint>[a-fA-F0-9]{2}(:[a-fA-F0-9]{2})+).*?");

	/**
	 * Loads known hosts if asked, where a missing file only logs a warning. It then sets both
	 * timeouts, adds each given fingerprint as an accepted host key, and connects. Transport
	 * failures are rethrown.
	 */
	protected static SSHClient connectClient(SshSettings settings, boolean loadsKnownHosts, boolean useCapturedFingerprints, String... otherCapturedFingerPrints) throws IOException {
		DefaultConfig conf = new DefaultConfig();

		// Create client, connect
		final SSHClient client = new SSHClient(conf);
		if(loadsKnownHosts) {
			try {
				client.loadKnownHosts();
			} catch (IOException e) {
				// ignore if not found
				Logger.warn(e, "Failed to load known_hosts file");
			}
		}
		client.setTimeout(SshTunnelFactory.TIMEOUT_MILLIS);
		client.setConnectTimeout(SshTunnelFactory.CONNECT_TIMEOUT_MILLIS);
		try {
			for (String fingerPrint : otherCapturedFingerPrints) {
				client.addHostKeyVerifier(fingerPrint);
			}
			client.connect(settings.getHost3(), settings.getPort2());
			return client;
		} catch (TransportException transportException) {
			switch (transportException.getDisconnectReason()) {
				case HOST_KEY_NOT_VERIFIABLE:
					// The service to which you connect has a host key certificate that you did not verify against
					// your SSHClient.addHostKeyVerifier() nor in the known_hosts file
					Logger.warn(transportException, "HOST_KEY_NOT_VERIFIABLE: server's host key could not be verified");
					throw transportException;
				default:
					throw transportException;
			}
		}
	}

	@SneakyThrows
	protected static SshTunnelFactory openSession(SshSettings settings) {
		// Nothing to do ?
		if (!settings.isTunnelEnabled()) return null;
		// Create client, connect
		SSHClient client = null;
		try {
			client = connectClient(settings, true, false);
			// Authenticate
			switch (settings.getAuthMode()) {
				// The password characters are cloned, with a null array replaced by an empty one,
				// before authPassword receives them.
				case PASSWORD: {
					// Work on a copy of the stored secret
					char[] pwd = (char[]) settings.getPassword()
							.withChars((Function<char[], char[]>) cs -> cs != null ? cs.clone() : new char[0]);
					client.authPassword(settings.getUserName2(), pwd);
				}
				break;
				case PRIVATE_KEY: {
					File pkFile = new File(settings.getPrivateKeyPath());
					KeyFormat keyFormat = KeyProviderUtil.detectKeyFileFormat(pkFile);
					KeyProvider keys = null;
					// Key files sshj cannot identify go to PrivateKeyLoader; a null result is
					// reported as a bad format or a wrong passphrase.
					if (KeyFormat.Unknown.equals(keyFormat)) {
						// Try to read with a custom private key loader
						ByteArrayOutputStream baos = IOUtils.readFully(new FileInputStream(pkFile));
						keys = PrivateKeyLoader.loadPrivateKey(client, baos.toByteArray(),
								settings.hasPassphrase()
										? (char[]) settings.getPassphrase()
												.withChars((Function<char[], char[]>) cs -> cs != null ? cs.clone() : new char[0])
										: null);
						if (keys == null) {
							throw new SettingsException("unknown SSH private key file format. Check data and/or password");
						}
					} else {
						// ask sshj to guess the format for us
						keys = client.loadKeys(settings.getPrivateKeyPath(),
								settings.hasPassphrase()
										? (char[]) settings.getPassphrase()
												.withChars((Function<char[], char[]>) cs -> cs != null ? cs.clone() : new char[0])
										: null);
					}
					// Forces the key to be loaded
					keys.getPrivate();
					client.authPublickey(settings.getUserName2(), keys);
				}
				break;
				// Other modes skip authentication, so the finally block disconnects and the check
				// after it throws "authentication failed".
				default:
					break;
			}
		} catch (UserAuthException userAuthException) {
			Logger.debug(userAuthException,"Authentication failed");
			throw new SettingsException("authentication failed: " + userAuthException.getMessage(), userAuthException);
		} catch (TransportException transportException) {
			Logger.debug(transportException);
			throw new SettingsException("transport error: " + transportException.getMessage(), transportException);
		} catch (SocketTimeoutException socketTimeoutException) {
			Logger.debug(socketTimeoutException, "SSH. Timeout");
			throw new SettingsException("timed out: " + socketTimeoutException.getMessage(), socketTimeoutException);
		} catch (IOException ioException) {
			Logger.debug(ioException);
			throw new SettingsException("I/O error: " + ioException.getMessage(), ioException );
		} catch (SettingsException settingsException ) {
			Logger.debug(settingsException);
			throw settingsException;
		} catch (Exception ex) {
			Logger.error(ex, "unexpected error");
			throw new SettingsException("unexpected error: " + ex.getMessage(), ex);
		} finally {
			if ((client == null) || (!client.isConnected()) || (!client.isAuthenticated())) {
				Logger.debug("Due to some error, the SSH tunnel creation did not work, force close");
				disconnect(client);
			}
		}
		if (!client.isConnected() || !client.isAuthenticated()) {
			Logger.warn("Authentication has failed");
			throw new SettingsException("authentication failed");
		}
		return new SshTunnelFactory(client);
	}

	public static void closeSessionFor(SshSettings settings) {
		if (settings == null) return;
		synchronized (sessionCache) {
			WeakReference<SshTunnelFactory> wr = sessionCache.get(settings.getLabel());
			if (wr != null) {
				SshTunnelFactory session = wr.get();
				if (session != null) {
					session.close();
				}
			}
		}
	}

	@SneakyThrows
	public static SshTunnelFactory getSession(SshSettings settings) {
		String label = settings.getLabel();
		synchronized (sessionCache) {
			// An entry is reused only while its weak reference still holds an open session.
			// Otherwise the entry is removed, a surviving session is force-closed with its
			// forwarders, and a new one is opened under the same label.
			if (sessionCache.containsKey(label)) {
				SshTunnelFactory session = sessionCache.get(label).get();
				if ((session != null) && (session.isOpen())) return session;
				// Closed or don't exist anymore
				sessionCache.remove(label);
				if (session != null) session.closeSession(true);
			}

			// Create a new session & store in cache
			SshTunnelFactory session = openSession(settings);
			// openSession returns null when the settings have the tunnel disabled; that case
			// surfaces here as SettingsException.
			if (session == null) {
				throw new SettingsException("unexpected error, failed to open session");
			}
			sessionCache.put(label, new WeakReference<>(session));
			return session;
		}
	}

	public static final NetConnection NULL_FORWARDER = new NullPortForwarder();

	public static NetConnection openTunnel(SshSettings settings, String host, int port) throws SettingsException {
		return getSession(settings).createTunnel(host, port);
	}
}
