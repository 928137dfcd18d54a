/*
 * Mixin that forwards every SshSettings method to getDelegate(), so an implementer supplies only
 * the delegate and overrides just the values it changes.
 */
package unnamed;

public interface DelegatingSshSettings extends SshSettings {
	SshSettings getDelegate();

	@Override
	default boolean isTunnelEnabled() {return getDelegate().isTunnelEnabled();}

	@Override
	default String getLabel() {return getDelegate().getLabel();}

	@Override
	default String getHost3() {return getDelegate().getHost3();}

	@Override
	default int getPort2() {return getDelegate().getPort2();}

	@Override
	default AuthMode getAuthMode() {return getDelegate().getAuthMode();}

	@Override
	default String getUserName2() {return getDelegate().getUserName2();}

	@Override
	default Password getPassword() {return getDelegate().getPassword();}

	@Override
	default boolean hasPassphrase() {return getDelegate().hasPassphrase();}

	@Override
	default Password getPassphrase() {return getDelegate().getPassphrase();}

	@Override
	default String getPrivateKeyPath() {return getDelegate().getPrivateKeyPath();}

	/**
	 * Forwarded too, so the delegate's description is used rather than the default user@host:port
	 * format, and host, port or user overridden on this wrapper do not appear in it.
	 */
	@Override
	default String getDescription() {return getDelegate().getDescription();}
}
