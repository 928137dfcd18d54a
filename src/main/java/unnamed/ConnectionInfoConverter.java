/*
 * Converts a ConnectionInfo to and from XStream XML by chaining onto ConnectionConverter. On
 * write, the parent writes its nodes first, then marshal appends one "CI…" element per field. On
 * read, readField receives one element name at a time, lets the parent try it first, and handles
 * the rest here. Some elements update the ConnectionInfo returned by the holder's getConfig().
 * Other elements go into fields of the ConnectionSettings2 holder itself. A false return marks the
 * name as unknown to this converter and its parent.
 */
package unnamed;

import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

/**
 * Provide custom serialization behavior
 */
public class ConnectionInfoConverter extends ConnectionConverter {

	@Override
	public void marshal(final Object source, final HierarchicalStreamWriter writer,
			final MarshallingContext context) {

		// The cast throws ClassCastException for anything that is not a ConnectionInfo; canConvert
		// only admits that exact class.
		ConnectionInfo connection = ((ConnectionInfo) source);
		//Parent class before child
		super.marshal(connection, writer, context);

		// Each element is opened, filled and closed in sequence, because the writer is
		// hierarchical and an unclosed node would swallow the next one as a child. Strings use
		// setValue directly, while booleans, ints and arrays go through convertAnother so XStream
		// picks their converters.
		writer.startNode("CI6");		writer.setValue(connection.userDB) ;	writer.endNode();
		writer.startNode("CIuseSSL");context.convertAnother(connection.useSSL);	writer.endNode();	
		writer.startNode("CIadvancedMaxConnectionIdleTime");context.convertAnother(connection.advancedMaxConnectionIdleTime);	writer.endNode();	
		writer.startNode("CIconnectionMode");writer.setValue(""+connection.connectionMode.toString()) ;	writer.endNode();	
		writer.startNode("CIvisibleDBs");context.convertAnother(connection.visibleDBs);	writer.endNode();

		writer.startNode("CIauthenticationMode");writer.setValue(""+connection.authenticationMode.toString()) ;	writer.endNode();

		
		writer.startNode("CIkerberosKDC");writer.setValue(connection.kerberosKDC) ;	writer.endNode();
		writer.startNode("CIkerberosRealm");writer.setValue(connection.kerberosRealm) ;	writer.endNode();
		writer.startNode("CIkerberosServiceName");writer.setValue(connection.kerberosServiceName) ;	writer.endNode();
		
		writer.startNode("CIclientCertPath");writer.setValue(connection.clientCertPath) ;	writer.endNode();
		writer.startNode("CIuseClientCertPassword");context.convertAnother(connection.useClientCertPassword);	writer.endNode();
		
		//An empty password is stored unless passwords are persisted
		if (connection.isSshEnabled())
		{
			writer.startNode("CIclientCertPassword_v2");context.convertAnother(connection.clientCertPassword);	writer.endNode();
		}
		else
		{
			writer.startNode("CIclientCertPassword_v2");context.convertAnother(new Password());	writer.endNode();
		}
		
		writer.startNode("CIrootCACertPath");writer.setValue(connection.rootCACertPath) ;	writer.endNode();		
		// The preference is written through CertificatePreferenceNames, and readField reads it
		// back with CertificatePreference.fromString.
		writer.startNode("CIcertificateUsagePreference");writer.setValue(CertificatePreferenceNames.toName(connection.certPreference)) ;	writer.endNode();
		writer.startNode("CIreadPreference");writer.setValue(connection.readPreference.toString()) ;	writer.endNode();
		writer.startNode("CIsslAllowInvalidHostnames");context.convertAnother(connection.sslAllowInvalidHostnames);	writer.endNode();

		writer.startNode("CIadvancedServerSelectionTimeout");context.convertAnother(connection.advancedServerSelectionTimeout) ;	writer.endNode();
		writer.startNode("CIadvancedSocketTimeout");context.convertAnother(connection.advancedSocketTimeout) ;	writer.endNode();
		writer.startNode("CIadvancedConnectTimeout");context.convertAnother(connection.advancedConnectTimeout) ;	writer.endNode();
	}

	@Override
	protected boolean readField(final String elementName, final HierarchicalStreamReader reader,
			final UnmarshallingContext context, final Object result) {
		// The parent gets the first chance at every element; only names it rejects fall through to
		// the switch below.
		if(super.readField(elementName, reader, context, result)) return true;
		// The cast relies on result being a ConnectionSettings2, which is the type newHolder, and
		// so createState, builds in this converter.
		final ConnectionSettings2 connection = (ConnectionSettings2) result;
		// State to update is a field on either the ConnectionInfo or the ConnectionSettings2, so we need both
		final ConnectionInfo info = connection.getConfig();

		switch (elementName) {

			// CI3, CI4, CI5 and the CIreplica…/CIshard… cases fill holder fields rather than
			// ConnectionInfo fields; marshal never writes these names.
			case "CI3":
				connection.host = reader.getValue(); break;

			case "CI4":
				connection.port = reader.getValue(); break;

			case "CI5":
				connection.legacyMode = (Boolean)context.convertAnother(info, Boolean.class);
				break;

		case "CI6":
			info.setUserDB((String)reader.getValue());
			break;

			//Ignored legacy entries
		case "CI9":
		case "CIacceptSelfSignedCerts":
		case "CIreplicaName": break;
		case "CIuseSSL":
			info.useSSL = (Boolean)context.convertAnother(info, Boolean.class);
			break;
	   	    case "CIreplicaUse":		connection.securityEnabled = (Boolean)context.convertAnother(info, Boolean.class); break;
	   	    case "CIreplicaReadPrefs":		connection.primarySecurity = ReadPreferenceMode.fromString((String)reader.getValue()); break;
	   	    case "CIreplicaSeeds":
	   	    	connection.uriStrings = (String[])context.convertAnother(info, String[].class);
	   	    	break;
	   	    case "CIreplicaMembers":
	   	    	connection.hosts = (ReplicaMember[])context.convertAnother(info, ReplicaMember[].class);
	   	    	break;
		case "CIadvancedMaxConnectionIdleTime":
			info.setAdvancedMaxConnectionIdleTime((Integer)context.convertAnother(info, Integer.class));
			break;	        	
		case "CIconnectionMode":
			// The value is lower-cased first, so "ReplicaSet" both sets legacyMultiHost and
			// resolves through ConnectionMode.fromString to MULTI.
			String valueString = ((String)reader.getValue()).toLowerCase();
			if ("replicaset".equals(valueString))
			{
				connection.legacyMultiHost = true;
			}
			info.setConnectionMode(ConnectionMode.fromString(valueString));
			break;	        	
		case "CIshardAdvancedReplicaReadPrefs":    connection.fallbackSecurity = ReadPreferenceMode.fromString(reader.getValue()); break;
		case "CIshardServer":    connection.singleHost = reader.getValue(); break;
		case "CIshardPort":    connection.singlePort = (Integer)context.convertAnother(info, Integer.class); break;
		
		case "CIvisibleDBs":
			Object visibleDBsObject = context.convertAnother(info, String[].class);
			// A converted value that is not a String[] leaves the current visibleDBs untouched.
			if (visibleDBsObject instanceof String[])
			{
				info.setVisibleDBs((String[]) visibleDBsObject);
			}
			break;
		case "CIauthenticationMode":
			info.setAuthenticationMode(AuthMethod.fromString((String)reader.getValue()));  
			break;	        	
		case "CIkerberosKDC":
			info.setKerberosKDC((String)reader.getValue());
			break;
		case "CIkerberosRealm":
			info.setKerberosRealm((String)reader.getValue());
			break;
		case "CIkerberosServiceName":
			info.setKerberosServiceName((String)reader.getValue());
			break;
		// Each paired case accepts either element name and stores to the same field; marshal
		// writes only the CIclient… and CIrootCA… forms.
		case "CIx509ClientCertPath":
		case "CIclientCertPath":
			info.setClientCertPath((String)reader.getValue());
			break;
		case "CIx509UseClientCertPassword":
		case "CIuseClientCertPassword":
			info.setUseClientCertPassword((Boolean)context.convertAnother(info, Boolean.class));
			break;
		case "CIx509ClientCertPassword":
		case "CIclientCertPassword":
			// These element names carry the password as a raw byte array that is wrapped in a new
			// Password. The _v2 form below converts a Password object directly, and it is the only
			// form marshal writes.
			final Password myPassword = new Password((byte[])context.convertAnother(info, byte[].class));
			info.clientCertPassword = myPassword;
			break;
			
		case "CIclientCertPassword_v2":
			info.clientCertPassword = (Password)context.convertAnother(info, Password.class);
			break;
			
		case "CIx509ServerCACertPath":    
		case "CIrootCACertPath":    
			info.setRootCACertPath((String)reader.getValue());
			break;
		case "CIcertificateUsagePreference":    
			info.certPreference = CertificatePreference.fromString((String)reader.getValue());
			break;
		case "CIreadPreference":
			info.setReadPreference(ReadPreferenceMode.fromString((String)reader.getValue()));
			break;
		case "CIsslAllowInvalidHostnames":
			info.setSslAllowInvalidHostnames((Boolean)context.convertAnother(info, Boolean.class));
			break;
		case "CIadvancedServerSelectionTimeout":
			info.setAdvancedServerSelectionTimeout((Integer)context.convertAnother(info, Integer.class)) ;
			break;
		case "CIadvancedSocketTimeout":
			info.setAdvancedSocketTimeout((Integer)context.convertAnother(info, Integer.class)) ;
			break;
		case "CIadvancedConnectTimeout":
			info.setAdvancedConnectTimeout((Integer)context.convertAnother(info, Integer.class)) ;
			break;

		// An unmatched name returns false so the caller can treat it as unhandled.
		default: return false;
		}  	
        return true;
	}

	protected ConnectionSettings2 newHolder() {
		return new ConnectionSettings2();
	}

	protected ConnectionInfoConverter() {
		super();
	}

	/**
	 * Exact class equality, so a subclass of ConnectionInfo is not claimed by this converter.
	 */
	public boolean canConvert(final Class declaredClass) {
		return declaredClass.equals(ConnectionInfo.class);
	}

	@Override
	protected BaseConnectionSettings createState() {
		return newHolder();
	}

}
