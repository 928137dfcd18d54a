package unnamed;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.pmw.tinylog.Logger;

/**
 * MongoDB connection settings: servers, user DB, authentication, SSL and SSH details.
 * ConnectionInfo hides any replicaset/single-host duality and uses "direct" vs "multi" connection modes.
 */
public class ConnectionInfo extends ConfigProvider
{
	/**
	 * Default user database; getAuthSource returns it when authentication mode is NORMAL.
	 */
	String userDB = "admin";
	
	/**
	 * Using SSL or NONSSL
	 */
	boolean useSSL;
	
	/**
	 * Maximum idle time in milliseconds of a pooled connection
	 */
	int advancedMaxConnectionIdleTime = defaultMaxConnectionIdleTime();
	/**
	 * Default for new instances; copyFrom and the converter overwrite it with stored values.
	 */
	public static int defaultMaxConnectionIdleTime()
	{
		return 0;
	}
	
	
	/**
	 * Is this connection intended to reference a single mongod instance (direct) or a ReplicaSet?
	 */
	ConnectionMode connectionMode = ConnectionMode.defaultMode;
	
	ReadPreferenceMode readPreference = ReadPreferenceMode.defaultPreference;

	/**
	 * Starts as an empty array rather than null, so getVisibleDBArray and addVisibleDB can join it
	 * without a null check.
	 */
	String[] visibleDBs = new String[0];
	
	/**
	 * The mode in which Mongodb authenticates users
	 */
	AuthMethod authenticationMode = AuthMethod.defaultType();
	
	String kerberosServiceName = defaultServiceName();
	String kerberosRealm = "";
	String kerberosKDC = "";
	
	//X509 parameters
	String rootCACertPath = "";
	String clientCertPath = "";
	Password clientCertPassword = new Password();
	boolean useClientCertPassword = true;
	boolean sslAllowInvalidHostnames = false;
	
	/**
	 * Path to file (e.g. pfx, pem or crt) containing certificate used to connect to the MongoDB server via SSL.
	 * If null or file does not exist, the bytes of the certificate are retrieved from {@link #certificateBytes} and a temporary file
	 * is created for those bytes and the path to this file is set in this variable.
	 */
	private String certificateFilePath = null;
	
	/**
	 * @see #certificateFilePath
	 */
	private byte[] certificateBytes = null;
	
	/**
	 * setCertPreference turns null into DEFAULT, but the converter assigns this field directly
	 * from CertificatePreference.fromString.
	 */
	CertificatePreference certPreference = CertificatePreference.DEFAULT;

	/**
	 * How long the driver will wait for server selection to succeed before considering an attempt to send an operation to a server to have timed out.
	 */
	int advancedServerSelectionTimeout = defaultTimeout();
	/**
	 * 30000 ms, that is 30 seconds.
	 */
	public static int defaultTimeout()
	{
		return 30000;
	}
	
	/**
	 * How long a read operation is allowed to block before throwing an exception
	 */
	int advancedSocketTimeout = 0; 
	
	/**
	 * 10 * 1000 = 10000 ms, that is 10 seconds.
	 */
	int advancedConnectTimeout = 10 * 1000;

	
	/**
	 * Connects to localhost:27017 by default.
	 */
	public ConnectionInfo()
	{
		// Every constructor installs exactly one server, so the single-value accessors can read
		// index 0.
		setServers(new HostPort("localhost",27017)); 
	}
	
	/**
	 * The port goes through Integer.parseInt, so non-numeric text throws NumberFormatException
	 * here, unlike the deprecated setPort(String), which falls back to 27017.
	 */
	public ConnectionInfo(UUID id, String name, String host, String port, String userDB, String userName, byte[] encryptedPassword, boolean persistPassword)
	{
		super(id, name, userName, encryptedPassword, persistPassword);
		setServers(new HostPort(host, Integer.parseInt(port)));
		this.userDB = userDB;
	}
	
	public ConnectionInfo(ConnectionInfo info)
	{
		super(info);
		// copyFrom calls super.copyFrom again after super(info), so base settings are copied
		// twice.
		copyFrom(info);
	}

	/**
	 * Shallow copy: visibleDBs, clientCertPassword and certificateBytes share references with the
	 * source, so they are not cloned. certificateFilePath and sslMode are not copied, so a copy
	 * writes its own temporary file from the shared bytes.
	 */
	void copyFrom(ConnectionInfo info) 
	{
		super.copyFrom(info);
		this.userDB = info.userDB;
		this.useSSL = info.useSSL;
		
		this.advancedMaxConnectionIdleTime = info.advancedMaxConnectionIdleTime;
		this.connectionMode = info.connectionMode;
		this.readPreference = info.readPreference;
		this.visibleDBs = info.visibleDBs;
		
		this.authenticationMode = info.authenticationMode;
		
		this.kerberosKDC = info.kerberosKDC;
		this.kerberosRealm = info.kerberosRealm;
		this.kerberosServiceName = info.kerberosServiceName;
		
		this.clientCertPath = info.clientCertPath;
		this.clientCertPassword = info.clientCertPassword;
		this.useClientCertPassword = info.useClientCertPassword;

		this.rootCACertPath = info.rootCACertPath;
		this.certificateBytes = info.certificateBytes;
		// Goes through the setter so that a null preference becomes DEFAULT.
		this.setCertPreference(info.getCertPreference());
		
		this.sslAllowInvalidHostnames = info.sslAllowInvalidHostnames;
		this.advancedServerSelectionTimeout = info.advancedServerSelectionTimeout;
		this.advancedSocketTimeout = info.advancedSocketTimeout;
		this.advancedConnectTimeout = info.advancedConnectTimeout;

	}
	
	/**
	 * @return host of the first server entry
	 */
	public String getHost4()
	{
		// warn about multiple host_port
		if (getServerAddresses().size() > 1)
		{
			Logger.debug("Multiple servers exist while getting single value");
		}
		
		// Throws if the server list is empty; when there are several servers, only the first is
		// used.
		HostPort hostPort = getServerAddresses().get(0);
		return hostPort.getHost();
	}
	
	public int getPort() 
	{
		// warn about multiple host_port
		if (getServerAddresses().size() > 1)
		{
			Logger.debug("Multiple servers exist while getting single value");
		}

		HostPort hostPort = getServerAddresses().get(0);
		return hostPort.getPort();
	}

	/**
	 * @return $external for Kerberos, LDAP and X.509, {@link ConnectionInfo#getUserDB()} for password, else empty
	 */
	public String getAuthSource()
	{
		// Kerberos, LDAP and X.509 users authenticate against the $external database rather than a
		// user database.
		switch (getAuthenticationMode())
		{
		case KERBEROS:
			return "$external";
		case LDAP:
			return "$external";
		case X509:
			return "$external";
		case NORMAL:
			return getUserDB();
		default:
			return "";
		}
	}

	public String getUserDB() 
	{
		return userDB;
	}
	
	public void setHost(String host) 
	{
		if (getServerAddresses().size() > 1){
			Logger.warn("Multiple servers exist while setting single value");		
		}
			
		// Replaces the whole server list with one entry, so any other servers are dropped; the
		// first server's port is kept.
		setServers(new HostPort(host, getServerAddresses().get(0).getPort()));
			
	}

	public void setPort(int port) 
	{
		if (getServerAddresses().size() > 1){
			Logger.warn("Multiple servers exist while setting single value");	
		}
			
		// As in setHost, the list shrinks to a single server that keeps the first host.
		setServers(new HostPort(getServerAddresses().get(0).getHost(), port));
	}

	/**
	 * Parses the port; falls back to 27017 when the text is not a number
	 */
	@Deprecated
	public void setPort(String string) {
		// A null string throws on trim. Example: " 27018 " gives 27018, while "abc" logs a warning
		// and gives 27017.
		final String PORT_STR_TRIMMED = string.trim();
		int port = 27017;
		try
		{
			port = Integer.parseInt(PORT_STR_TRIMMED);
		}
		catch (NumberFormatException e)
		{
			Logger.warn("Invalid port string: {0}",PORT_STR_TRIMMED);
		}
		setPort(port);
	}


	public void setUserDB(String userDB)
	{
		this.userDB = userDB;
	}

	public boolean isUseSSL() 
	{
		return useSSL;
	}

	public void setUseSSL(boolean useSsl) 
	{
		this.useSSL = useSsl;
	}

	/**
	 * @return true unless the authentication mode is none
	 */
	@Override
	public boolean isSecretPresent()
	{
		// Any mode other than NONE counts as having a secret, even if no password is set.
		return !getAuthenticationMode().equals(AuthMethod.NONE);
	}

	public boolean isKerberosOrLdap()
	{
		switch (getAuthenticationMode())
		{
		case KERBEROS:
		case LDAP:
			return true;
		default:
			return false;
		}
	}
	
	public List getReplicaMembers() 
	{
		
		return getServerAddresses()
				               .stream()
				               .filter(e -> e instanceof ReplicaMember)
				               .map(ln -> (ReplicaMember)ln)
				               .collect(Collectors.toList());
		
	}
	
	/**
	 * @return Maximum idle time in milliseconds of a pooled connection
	 */
	public int getAdvancedMaxConnectionIdleTime() {
		return advancedMaxConnectionIdleTime;
	}

	/**
	 * @param advancedMaxConnectionIdleTime Maximum idle time in milliseconds of a pooled connection
	 */
	public void setAdvancedMaxConnectionIdleTime(int advancedMaxConnectionIdleTime) {
		this.advancedMaxConnectionIdleTime = advancedMaxConnectionIdleTime;
	}

	/**
	 * @return whether this connection is intended to reference a single mongod instance (direct) or a ReplicaSet
	 */
	public ConnectionMode getConnectionMode() 
	{
		return connectionMode;
	}

	/**
	 * @param m whether this connection is intended to reference a single mongod instance (direct) or a ReplicaSet
	 */
	public void setConnectionMode(ConnectionMode m) 
	{
		this.connectionMode = m;
	}

	public ReadPreferenceMode getReadPreference()
	{
		return readPreference;
	}

	public void setReadPreference(ReadPreferenceMode readPreference) 
	{
		this.readPreference = readPreference;
	}

	/**
	 * @return The mode in which Mongodb authenticates users
	 */
	public AuthMethod getAuthenticationMode() 
	{
		return authenticationMode;
	}

	/**
	 * @param authenticationMode The mode in which Mongodb authenticates users
	 */
	public void setAuthenticationMode(AuthMethod authenticationMode) 
	{
		this.authenticationMode = authenticationMode;
	}

	public String getKerberosServiceName() 
	{
		return kerberosServiceName;
	}

	/**
	 * Checks for an empty or nonstandard service name, or a realm
	 */
	public boolean needsAuthentication()
	{
		// True when the service name is null or empty, a realm is set, or the name differs from
		// "mongodb". Example: name "mongodb" with realm "" gives false.
		return ( Strings.isNullOrEmpty(kerberosServiceName) || !Strings.isNullOrEmpty(kerberosRealm) || !defaultServiceName().equals(kerberosServiceName));
	}
	
	/**
	 * @return The Mongo DB default service name
	 */
	public static String defaultServiceName()
	{
		return "mongodb";
	}
	
	public void setKerberosServiceName(String kerberosServiceName) 
	{
		this.kerberosServiceName = kerberosServiceName;
	}

	public String getKerberosRealm() 
	{
		return kerberosRealm;
	}

	public void setKerberosRealm(String kerberosRealm) 
	{
		this.kerberosRealm = kerberosRealm;
	}

	public String getKerberosKDC() {
		return kerberosKDC;
	}

	public void setKerberosKDC(String kerberosKDC) 
	{
		this.kerberosKDC = kerberosKDC;
	}

	public String getClientCertPath() 
	{
		return clientCertPath;
	}

	public void setClientCertPath(String clientCertPath) 
	{
		this.clientCertPath = clientCertPath;
	}

	
	/**
	 * @param contents XML text describing a ConnectionInfo
	 */
	public static ConnectionInfo fromXml(String contents)
	{
		Object fromGraph = XmlCodecFactory.fromXML(contents);
		if (fromGraph instanceof ConnectionInfo)
		{
			return (ConnectionInfo) fromGraph;
		}
		else
		{
			throw new XStreamException("Unexpected data type "+fromGraph.getClass());
		}
	}

	public String getRootCACertPath() 
	{
		return rootCACertPath;
	}

	public void setRootCACertPath(String rootCACertPath) 
	{
		this.rootCACertPath = rootCACertPath;
	}
	
	public boolean isUseClientCertPassword() 
	{
		return useClientCertPassword;
	}

	public void setUseClientCertPassword(boolean useClientCertPassword) {
		this.useClientCertPassword = useClientCertPassword;
	}
	
	/**
	 * @param password Plain text password for Certificate authentication
	 */
	public void setClientCertPassword(char[] password, boolean persistSslPassword) 
	{
		Password sshPassword = new Password(password);
		this.setClientCertPassword(sshPassword, persistSslPassword);
	}
	
	/**
	 * @param sshPassword Password (data type) for Certificate authentication
	 */
	public void setClientCertPassword(Password sshPassword, boolean persistSslPassword)
	{
		this.setSshEnabled(persistSslPassword);
		this.clientCertPassword = sshPassword;
	}
	
	public Password getClientCertPassword() 
	{
		return clientCertPassword;
	}
	
	public String[] getVisibleDBArray() 
	{
		// The TreeSet sorts the names and removes duplicates, and a new array is returned each
		// call, so callers never hold the field itself.
		return new TreeSet<String>(Lists.newArrayList(visibleDBs)).toArray(new String[0]);
	}
	
	/**
	 * Convenience method for adding a visible DB to visibleDBs lists
	 * @param visDB Valid DB name
	 */
	public void addVisibleDB(String visDB) 
	{
		// Works by round-tripping through text, so a visDB containing commas becomes several
		// names, and a blank one is dropped.
		visibleDBs = splitNames(getVisibleDBs() + "," + visDB);
	}

	
	/**
	 * @return Comma-joined, sorted DB names
	 */
	public String getVisibleDBs() { return joinNames(getVisibleDBArray()); }
	
	
	/**
	 * Joins the names with commas
	 */
	public static String joinNames(String[] allVisibleDBs) 
	{
		return String.join(",", allVisibleDBs); 
	}

	/**
	 * Converse method to {@link ConnectionInfo#joinNames(String[])}. Semantics are to trim the names and drop empty ones
	 * @param names Comma-separated DBNames
	 * @return Splits a text of names into an array by dropping any empty strings and trimming extra whitespace
	 */
	public static String[] splitNames(String names)
	{
		// The set drops duplicates but leaves the order unspecified; getVisibleDBArray sorts the
		// names. Example: "b, a,,b" gives {a, b} in some order.
		if (!names.trim().isEmpty())
		{
			
			
			final Set<String> namesSet =  Arrays
				      .stream(names.split(","))
				      .map(String::trim)
				      .filter(s -> !s.isEmpty())
				      .collect(Collectors.toSet());
		return namesSet.toArray(new String[namesSet.size()]);
		}
		else return new String[0];
	}
	
	
	/**
	 * Name, user and {@link #toShortString()}
	 */
	@Override
	public String toString()
	{
		String retVal = getName()+" (";
		// NORMAL and KERBEROS fall through to the LDAP branch, so all three print "user@"; NONE
		// prints no user.
		switch (authenticationMode)
		{
		case  X509 : 
			retVal += X509Names.toX509Name(super.getUserName())+ "@";
			break;
		case NORMAL: 
			
		case KERBEROS:
			
		case LDAP:
			retVal += super.getUserName() + "@" ;
			break;
		default: {}
		}
		retVal += toShortString()+")";
		return retVal;
	}
	
	/**
	 * Multi-line summary of this connection for logging; passwords are not disclosed.
	 */
	public String describe()
	{
		return "ConnectionInfo{" + "\n" + "  id=" + super.getId() +
				",\n" + "  name='" + super.getName() + '\'' +
				",\n" + "  connectionMode=" + connectionMode +
				",\n" + "  servers=" + getServerAddresses()+
				",\n" + "  userDB='" + userDB + '\'' +
				",\n" + "  userName='" + super.getUserName() + '\'' +
				",\n" + "  userPwd=(not disclosed)"+
				",\n" + "  persistPwd=" + isSshEnabled() +
				",\n" + "  useSSH=" + isTunnelEnabled() + ",\n" +
				"  sshAddress='" + getHost3()+ '\'' + 
				",\n" + "  sshPort='" + getPort2() + '\'' +
				",\n" + "  sshUserName='" + getUserName2() + '\'' +
				",\n" + "  sshPassword=(not disclosed)" +
				",\n" + "  sshAuthMode=" + getAuthMode() +
				",\n" + "  useSSL=" + useSSL +
				",\n" + "  certPreference=" + certPreference +
				",\n" + "  sshPrivateKeyPath='" + getPrivateKeyPath() + '\'' +
				",\n" + "  sshPrivateKeyPassword=(not disclosed)"+
				",\n" + "  useSshPrivateKeyPassword=" + hasPassphrase() +
				",\n" + "  authenticationMode=" + authenticationMode.toString() +
				",\n" + "  kerberosKDC =" + kerberosKDC + 
				",\n" + "  kerberosRealm=" + kerberosRealm +
				",\n" + "  kerberosServiceName=" + kerberosServiceName + 
				",\n" + "  clientCertPath=" + clientCertPath +
				",\n" + "  useClientCertPassword=" + useClientCertPassword +
				",\n" + "  clientCertPassword=(not disclosed)" +
				",\n" + "  rootCACertPath=" + rootCACertPath +				
				"\n" +
				'}';
	}

	/**
	 * @return Short description from {@link #describe(boolean)}
	 */
	@Deprecated
	public String toShortString()
	{
		return describe(true);
	}

	@Override
	public String getTypeLabel()
	{
		StringBuilder result = new StringBuilder();
		if (isUseSSL())
			result.append("[SSL] ");

		if (isTunnelEnabled())
			result.append("[SSH] ");

		// NORMAL shows "user @ authSource"; the other modes show a tag and the user name, and NONE
		// adds nothing.
		switch (getAuthenticationMode())
		{
		case NORMAL:
			result.append(getUserName()+" @ "+getAuthSource()+" ");
			break;
		case KERBEROS:
			result.append("[Kerberos] "+ getUserName() );
			break;
		case LDAP:
			result.append("[LDAP] "+ getUserName() );
			break;
		case X509:
			result.append("[X.509] "+ X509Names.toX509Name(getUserName()));
			break;
		default: {} //NONE
		}
		return result.toString();
	}

	public String toLogString()
	{
		String retVal = getName()+" (";
		// Same prefix as toString, but followed by describe(false) instead of the short form.
		switch (authenticationMode)
		{
		case  X509 : 
			retVal += X509Names.toX509Name(super.getUserName())+ "@";
			break;
		case NORMAL: 
			
		case KERBEROS:
			
		case LDAP:
			retVal += super.getUserName() + "@" ;
			break;
		default: {}
		}
		
		retVal += describe(false)+")"; 
		
		return retVal;
	}


	public CertificatePreference getCertPreference() {
		return certPreference;
	}


	public void setCertPreference(CertificatePreference certPreference) 
	{
		// Null is stored as DEFAULT, so the getter never returns null after this setter runs.
		if (certPreference == null)
		{
			certPreference = CertificatePreference.DEFAULT;
		}
		this.certPreference = certPreference;
	}
	
	/**
	 * @return How long the drivers will wait for server selection to succeed before considering an attempt to send an operation to a server to have timed out.
	   Milliseconds
	 */
	public int getAdvancedServerSelectionTimeout() {
		return advancedServerSelectionTimeout;
	}


	/**
	 * @param advancedServerSelectionTimeout How long the drivers will wait for server selection to succeed before considering an attempt to send an operation to a server to have timed out.
	   Milliseconds
	 */
	public void setAdvancedServerSelectionTimeout(int advancedServerSelectionTimeout) {
		this.advancedServerSelectionTimeout = advancedServerSelectionTimeout;
	}


	/**
	 * @return Timeout on wire for read data
	 */
	public int getAdvancedSocketTimeout() {
		return advancedSocketTimeout;
	}


	/**
	 * @param advancedSocketTimeout Timeout on wire for read data
	 */
	public void setAdvancedSocketTimeout(int advancedSocketTimeout) {
		this.advancedSocketTimeout = advancedSocketTimeout;
	}

	public int getAdvancedConnectTimeout()
	{
		return advancedConnectTimeout;
	}
	
	/**
	 * Set socket connection timeout
	 * 
	 * @param connectTimeout
	 *            timeout in milliseconds
	 */
	public void setAdvancedConnectTimeout(int connectTimeout)
	{
		this.advancedConnectTimeout = connectTimeout;
	}
	
	/**
	 * @param xstream Configure an {@link XStream} instance for serializing {@link ConnectionInfo} and its children
	 */
	public static void registerConverters(XStream xstream)
	{
		xstream.registerConverter(new ConnectionInfoConverter());
		xstream.aliasType("CI", ConnectionInfo.class);
	}

	public void setVisibleDBs(String[] strings) { this.visibleDBs = strings; }

	public void setSslAllowInvalidHostnames(boolean s){ this.sslAllowInvalidHostnames = s;}

	/**
	 * @return Path to file (e.g. pfx, pem or crt) containing certificate used to connect to the MongoDB server via SSL
	 * @throws IOException if there is no temporary file, none specified, or an error creating a file
	 */
	@SneakyThrows
	public String getCertificateFilePath() throws IOException
	{
		try
		{
			// The temporary file is created lazily and reused while it exists. If it has been
			// deleted, it is rewritten from certificateBytes.
			if (certificateFilePath == null || !Files.exists(Paths.get(certificateFilePath)))
			{
				if (certificateBytes == null || certificateBytes.length == 0)
				{
					throw new IOException("No certificate byte data specified");
				}
				else
				{
					final File temporaryCertificateFile = File.createTempFile(".3t_"+getId(), ".crt");
					// The file is removed when the JVM exits, not when the connection closes.
					temporaryCertificateFile.deleteOnExit();
					FileOutputStream fileOutputStream = new FileOutputStream(temporaryCertificateFile);
					fileOutputStream.write(certificateBytes);
					fileOutputStream.close();
					certificateFilePath = temporaryCertificateFile.getAbsolutePath();
					Logger.debug("ConnectionInfo {0} will use certificate file {1}",getId(), certificateFilePath);
				}
			}
			return certificateFilePath;
		} 
		catch (IllegalArgumentException|SecurityException|FileNotFoundException e) 
		{
			// Only these three exception types are wrapped; any other IOException from file
			// creation or writing propagates unchanged.
			throw new IOException("Failed to create certificate file", e);
		}
	}

	protected ConnectionSource2 sslMode = ConnectionSource2.EMPTY;
	public void setSslMode(ConnectionSource2 sslMode) { this.sslMode = sslMode; }
	public ConnectionSource2 getSslMode() { return sslMode; }
	
	/**
	 * @see #getCertificateFilePath()
	 */
	public void setCertificateBytes(byte[] certificateBytes)
	{
		this.certificateBytes = certificateBytes;
	}

	@Override
	public Collection getItems()
	{
		// Appends the auth source, the SSH user and the SSH host:port after the base items.
		final Collection ret = super.getItems();
		ret.add(getAuthSource());
		ret.add(getUserName2());
		ret.add(getHost3()+":"+getPort2());
		return ret;
	}

	public boolean isSslInvalidHostNameAllowed()
	{
		// An enabled SSH tunnel makes this true regardless of the stored flag.
		return isTunnelEnabled() || sslAllowInvalidHostnames;
	}
}
