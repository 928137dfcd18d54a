/*
 * Turns fields read from an older settings file into a ConnectionInfo by applying version-gated
 * migration steps in order, each only to files older than its threshold. The steps build on one
 * another: for versions 6 and 7, URI strings become the hosts array, which the pre-14 multi-host
 * step then copies into the server list. buildConnection delegates to buildConfig, which mutates
 * and returns the single config instance this object holds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConnectionSettings2 extends BaseConnectionSettings
{


	protected ConnectionSettings2()
	{
	}

	protected ConnectionInfo getConfig()
	{
		return config;
	}

	/**
	 * Each call works on the same config object, so calling it twice applies the migrations again
	 * to values already migrated.
	 */
	public ConnectionInfo buildConfig()
	{
		final ConnectionInfo connection = getConfig();
		
		// The parsed list replaces any hosts value already present, and a null uriStrings leaves
		// hosts as it was.
		if ((6 == fileVersion || 7 == fileVersion) && uriStrings != null) {
			final ArrayList<ReplicaMember> parsedAddserss = new ArrayList<ReplicaMember>();

			for (String addressString : uriStrings) {
				parsedAddserss.add(ReplicaMember.fromAddress(HostPort.parse(addressString)));
			}

			hosts = parsedAddserss.<ReplicaMember> toArray(new ReplicaMember[parsedAddserss.size()]);
		}
		
		if (fileVersion < 9) {
			if (legacyMultiHost != null && legacyMultiHost) {
				connection.connectionMode = ConnectionMode.MULTI;
			}
		}
		if( fileVersion < 11 ) {
			if( legacyMode ) {
				connection.authenticationMode = AuthMethod.NORMAL;
			}
		}
		if( fileVersion < 13 ) {
			// Before version 13, a root CA certificate file implied file-based certificates;
			// this rule is then dropped to accept-any when the current license disallows
			// certificate files.
			if( !com.google.common.base.Strings.isNullOrEmpty(connection.getRootCACertPath()) ) {
				connection.certPreference = CertificatePreference.FROM_FILE;
			}
			if( CertificatePreference.FROM_FILE.equals(connection.certPreference) ) {
				if( !AppLicenseManager.getCurrentLicense().allowsCertificateFiles() ) {
					connection.certPreference = CertificatePreference.ACCEPT_ANY;
				}
			}
			if( (AuthMethod.X509.equals(connection.authenticationMode)) ) {
				connection.useSSL = true;
			}
		}
		if( fileVersion < 14 ) {
			
			switch( connection.connectionMode ) {
				case MULTI:
					final List serverAddresses = new ArrayList<>();

					if( securityEnabled != null && securityEnabled && hosts != null ) {
						serverAddresses.addAll( Arrays.asList(hosts) );
					} else if (singleHost != null ) {
						// With no usable replica list, a single host is used, with port 27017 when
						// singlePort is null.
						serverAddresses.add(new ServerHost(singleHost, (singlePort == null) ? 27017 : singlePort.intValue() ) );
					}
					connection.setServerAddresses(serverAddresses);
					break;
				case DIRECT:
					connection.setHost(host);

					// Integer.parseInt throws for a null or non-numeric port, so only the host is
					// set in that case.
					try {
						connection.setServers(new HostPort(host, Integer.parseInt(port)));
					} catch (NumberFormatException nfe) {
						connection.setHost(host);
					}

					break;
				default:
					break;
			}
			
			// Example: securityEnabled false with fallbackSecurity set picks fallbackSecurity;
			// securityEnabled null always falls through to the default.
			if( securityEnabled != null && securityEnabled && primarySecurity != null ) {
				connection.setReadPreference( primarySecurity );
			} else if( securityEnabled != null && !securityEnabled && fallbackSecurity != null ) {
				connection.setReadPreference( fallbackSecurity );
			} else {
				connection.setReadPreference(ReadPreferenceMode.defaultPreference);
			}
			
		}
		
		connection.setSshEnabled(connection.clientCertPassword.isPresent());

		return connection;
	}

	@Override
	public ConfigProvider buildConnection()
	{
		return buildConfig();
	}

	private final ConnectionInfo config = new ConnectionInfo();
	
	/**
	 * Only read by the pre-11 step, which then forces NORMAL authentication.
	 */
	boolean legacyMode = false;

	protected ReadPreferenceMode primarySecurity = null;
	protected ReadPreferenceMode fallbackSecurity = null;
	/**
	 * Null counts as neither true nor false, so both the multi-host branch and the read preference
	 * branches treat it as unset.
	 */
	protected Boolean securityEnabled = null;

	protected String[] uriStrings = null;

	protected Boolean legacyMultiHost = null;

	protected String host = null;
	protected String port = null;

	protected String singleHost = null;
	protected Integer singlePort = null;
	protected ReplicaMember[] hosts = null;


}
