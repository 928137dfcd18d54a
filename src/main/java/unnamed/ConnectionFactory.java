package unnamed;

import com.google.common.base.Strings;
import com.mongodb.BasicDBObject;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoClientURI;
import com.mongodb.MongoCredential;
import com.mongodb.MongoException;
import com.mongodb.MongoIncompatibleDriverException;
import com.mongodb.MongoQueryException;
import com.mongodb.MongoTimeoutException;
import com.mongodb.ReadPreference;
import com.mongodb.ReplicaSetStatus;
import com.mongodb.ServerAddress;
import com.mongodb.connection.ClusterDescription;
import com.mongodb.connection.ClusterType;
import com.mongodb.connection.ServerConnectionState;
import com.mongodb.connection.ServerDescription;
import com.mongodb.connection.ServerType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import lombok.SneakyThrows;

import org.apache.commons.math3.util.Pair;
import org.bson.BSONObject;
import org.ietf.jgss.GSSException;
import org.pmw.tinylog.Logger;

/**
 * Keeps no instance state, since every field is a static constant. Kerberos setup still writes
 * JVM-wide properties and static handler state, so whatever connects next in the same process sees
 * those settings.
 */
public class ConnectionFactory implements ConnectionManager {

    /**
     * Version of the extension layout. buildUri writes it under URI_VERSION_KEY, and parseUri logs
     * a warning for any URI with a lower version. A URI that has extensions but no version key
     * counts as version 1.
     */
    private static final Integer URI_VERSION = 2;

    /**
     * Maps the stored mode to a driver ReadPreference without tag sets. PRIMARY and any mode not
     * listed fall into the default branch and yield primary().
     */
    private ReadPreference toReadPreference(ReadPreferenceMode mode) {
        switch (mode) {
            case PRIMARY_PREFERRED:
                return ReadPreference.primaryPreferred();
            case SECONDARY:
                return ReadPreference.secondary();
            case SECONDARY_PREFERRED:
                return ReadPreference.secondaryPreferred();
            case NEAREST:
                return ReadPreference.nearest();
            case PRIMARY:
            default:
                return ReadPreference.primary();
        }
    }
    /**
     * Inverse of toReadPreference. The equals checks only match untagged preferences, so a
     * preference with tag sets or other options falls through to fromString on its mode name; for
     * example, a tagged secondary is looked up as "secondary". A null preference yields the enum's
     * default.
     */
    private ReadPreferenceMode fromReadPreference(ReadPreference preference) {
        if (preference == null)
            return ReadPreferenceMode.defaultPreference;
        else if (preference.equals(ReadPreference.primary()))
            return ReadPreferenceMode.PRIMARY;
        else if (preference.equals(ReadPreference.primaryPreferred()))
            return ReadPreferenceMode.PRIMARY_PREFERRED;
        else if (preference.equals(ReadPreference.secondary()))
            return ReadPreferenceMode.SECONDARY;
        else if (preference.equals(ReadPreference.secondaryPreferred()))
            return ReadPreferenceMode.SECONDARY_PREFERRED;
        else if (preference.equals(ReadPreference.nearest()))
            return ReadPreferenceMode.NEAREST;
        else
            return ReadPreferenceMode.fromString(preference.getName());
    }

    private static final String URI_VERSION_KEY = "3t.uriVersion";
    private static final String SSH_KEY = "3t.ssh";
    private static final String SSH_ADDRESS_KEY = "3t.sshAddress";
    private static final String SSH_PORT_KEY = "3t.sshPort";
    private static final String SSH_AUTH_MODE_KEY = "3t.sshAuthMode";
    private static final String SSH_PK_PATH_KEY = "3t.sshPKPath";
    private static final String SSH_PK_PASSPHRASE_KEY = "3t.sshPKPassphrase";
    private static final String SSH_USE_PK_PASSPHRASE_KEY = "3t.sshUsePKPassphrase";
    private static final String SSH_PASSWORD_KEY = "3t.sshPassword";
    private static final String SSH_USER_KEY = "3t.sshUser";

    /**
     * Read back through addVisibleDB. buildUri writes any & in the value as &amp;.
     */
    private static final String DATABASES_KEY = "3t.databases";
    private static final String REALM_KEY = "3t.realm";
    private static final String KDC_KEY = "3t.kdc";
    private static final String CONNECTION_NAME_KEY = "3t.connection.name";
    private static final String DEFAULT_COLOR_KEY = "3t.defaultColor";
    private static final String CLIENT_CERT_PATH_KEY = "3t.clientCertPath";
    private static final String CLIENT_CERT_PASSWORD_KEY = "3t.clientCertPassword";
    private static final String USE_CLIENT_CERT_PASSWORD_KEY = "3t.useClientCertPassword";

    /**
     * When the certificate preference key is absent, parseUri treats a present root CA path as
     * FROM_FILE. A present preference key on its own switches SSL on.
     */
    private static final String ROOT_CA_PATH_KEY = "3t.rootCAPath";
    private static final String CERTIFICATE_PREFERENCE_KEY = "3t.certificatePreference";

    /**
     * The two timeouts travel as text. parseUri applies them with Integer.parseInt, and on bad
     * input it logs a warning and leaves the setting unchanged.
     */
    private static final String CONNECTION_MODE_KEY = "3t.connectionMode";
    private static final String SOCKET_TIMEOUT_KEY = "3t.socketTimeout";
    private static final String CONNECT_TIMEOUT_KEY = "3t.connectTimeout";

    /**
     * Deprecated keys are read only as fallbacks. The X.509 names come after their current names
     * in getFirstValue, SHARDED_KEY counts only when no connection mode is given, and the two RS
     * keys are read and their values dropped.
     */
    @Deprecated
    private static final String X509_ROOT_CA_PATH_KEY = "3t.x509RootCAPath";
    @Deprecated
    private static final String SSL_SELF_SIGNED_CERTS_KEY = "3t.sslSelfSignedCerts";
    @Deprecated
    private static final String RS_CONNECT_TO_KEY = "3t.rsConnectTo";
    @Deprecated
    private static final String RS_PREFERRED_MEMBER_KEY = "3t.rsPreferredMember";
    @Deprecated
    private static final String SHARDED_KEY = "3t.sharded";

    @Deprecated
    private static final String X509_CLIENT_CERT_PATH_KEY = "3t.x509ClientCertPath";
    @Deprecated
    private static final String X509_CLIENT_CERT_PASSWORD_KEY = "3t.x509ClientCertPassword";
    @Deprecated
    private static final String X509_USE_CLIENT_CERT_PASSWORD_KEY = "3t.x509UseClientCertPassword";

    /**
     * Serialises a certificate as PEM. The DER bytes are Base64-encoded and split into lines of 64
     * characters, each ending in CRLF, between the BEGIN and END marker lines. For 900 DER bytes
     * the Base64 text is 1200 characters, giving 18 full lines (1152 characters) and a last line
     * of 48.
     */
    private byte[] encodePem(Certificate crt) throws IOException, CertificateEncodingException {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
        final byte[] der = crt.getEncoded();

        stream.write("-----BEGIN CERTIFICATE-----\r\n".getBytes("US-ASCII"));

        int lineLength = 0;
        for (byte b : Base64.getEncoder().encode(der)) {
            stream.write(b);
            // The counter resets after every 64th character, so a text whose length is a multiple
            // of 64 leaves the loop with lineLength 0.
            if (++lineLength == 64) {
                lineLength = 0;
                stream.write("\r\n".getBytes("US-ASCII"));
            }
        }
        // Ends a short last line. It is skipped when the text ended exactly on a line break, so no
        // empty line appears before the END marker.
        if (lineLength != 0) {
            stream.write("\r\n".getBytes("US-ASCII"));
        }
        stream.write("-----END CERTIFICATE-----\r\n".getBytes("US-ASCII"));
        return stream.toByteArray();
    }

    /**
     * Runs the whole connection sequence. It returns a filled ServerConnection, or reports the
     * failure to the listener and throws ConnectionException. The steps run in a fixed order:
     * tunnel, SSL, client options, Kerberos setup, credential, client, first isMaster, user
     * lookup, server status, database list, then version and feature compatibility probes. The
     * success flag lets the finally block tear down the tunnel and client on every failure path.
     */
    @SneakyThrows
    private ServerConnection doConnect(ConnectionInfo connectionInfo, ProgressListener listener, HostPort preferredServerAddress) throws ConnectionException {
        Logger.info("Connecting now {0}", new Date());

        // A missing listener is replaced by a NullListener, so the many later listener calls need
        // no null checks.
        if (null == listener) {
            listener = new NullListener();
        }

        boolean success = false;
        MongoClient mongoClient = null;
        SocketFactory socketFactory = null;

        try {
            //
            // This section is where the connection is actually made. Tunnel + Server
            //
            if (connectionInfo.isTunnelEnabled()) {
                listener.onStep("Configuring SSH tunnel via " + connectionInfo.getHost3() + ":" + connectionInfo.getPort2());

                // The SSH session is requested before any client exists. The tunnel socket factory
                // created next is what the driver will be given.
                SshTunnelFactory.getSession(connectionInfo);
                socketFactory = new TunnelSocketFactory(connectionInfo);

            }

            final MongoClientOptions.Builder options = new MongoClientOptions.Builder();

            // Returns null when SSL is off. With a tunnel, the SSL factory becomes the tunnel
            // factory's delegate, so the tunnel factory is still the one handed to the driver.
            // Without a tunnel, the SSL factory replaces the socket factory, and only on that path
            // is the invalid-host-name option applied.
            final SSLSocketFactory sslFactory = createSslSocketFactory(connectionInfo, listener);
            if (null != sslFactory) {
                if (socketFactory instanceof TunnelSocketFactory) {
                    ((TunnelSocketFactory) socketFactory).setDelegate(sslFactory);
                }
                else {
                    options.sslInvalidHostNameAllowed(connectionInfo.isSslInvalidHostNameAllowed());
                    socketFactory = sslFactory;
                }
            }

            // With neither tunnel nor SSL, the driver keeps its own default socket factory.
            if (null != socketFactory) {
                options.socketFactory(socketFactory);
            }

            // The read preference and the four advanced timeouts all come from connectionInfo. The
            // options are built once and used by whichever client constructor follows.
            options.readPreference(toReadPreference(connectionInfo.getReadPreference()));
            options.maxConnectionIdleTime(connectionInfo.getAdvancedMaxConnectionIdleTime());
            options.serverSelectionTimeout(connectionInfo.getAdvancedServerSelectionTimeout());
            options.socketTimeout(connectionInfo.getAdvancedSocketTimeout());
            options.connectTimeout(connectionInfo.getAdvancedConnectTimeout());

            final MongoClientOptions clientOptions = options.build();

            // setupKerberos must run before createCredential. It registers KerberosCallbackHandler
            // as the default callback handler, and createCredential throws for Kerberos when that
            // registration is missing. For other modes it returns false and changes nothing.
            setupKerberos(connectionInfo, listener);
            final MongoCredential credential = createCredential(connectionInfo);

            // createCredential returns null for any mode outside its four cases. This list then
            // stays empty and the client is built without credentials.
            final List<MongoCredential> credentials = new ArrayList<>();
            if (null != credential) {
                credentials.add(credential);
            }

            // In DIRECT mode with no address forced by the caller, the first configured address is
            // used, so a direct connection always takes the single-address branch. An empty
            // address list throws here and ends as a ConnectionException.
            if (ConnectionMode.DIRECT.equals(connectionInfo.getConnectionMode()) && preferredServerAddress == null) {
                preferredServerAddress = connectionInfo.getServerAddresses().get(0);
            }

            // A forced or direct address gives a client built from that one ServerAddress.
            // Otherwise every configured address is passed as a list.
            if (preferredServerAddress != null) {
                listener.onStep("Connecting to " + preferredServerAddress);
                final ServerAddress address = new ServerAddress(preferredServerAddress.getHost(), preferredServerAddress.getPort());
                mongoClient = new MongoClient(address, credentials, clientOptions);
            }
            else {
                final List<ServerAddress> addressList = connectionInfo.getServerAddresses().stream()
                        .map(addr -> new ServerAddress(addr.getHost(), addr.getPort()))
                        .collect(Collectors.toList());

                listener.onStep("Connecting to server");
                mongoClient = new MongoClient(addressList, credentials, clientOptions);
            }

            //
            // This will send the "isMaster" command that will cause the client to create the connection lazily.
            //
            sendIsMaster(connectionInfo, mongoClient);

            DatabaseUser user = null;
            // The user's roles are fetched only when a secret is stored. A failure of any kind is
            // logged at debug level and leaves user null, which only means that refreshDatabases
            // adds no role databases.
            if (connectionInfo.isSecretPresent()) {

                listener.onStep("Authenticating as " + connectionInfo.getUserName());

                try {
                    final BasicDBObject command = new BasicDBObject();
                    command.put("usersInfo", connectionInfo.getUserName());
                    command.put("showPrivileges", true);

                    // usersInfo with showPrivileges runs on the auth source database and is sent
                    // to the primary.
                    final DB db = mongoClient.getDB(connectionInfo.getAuthSource());
                    final CommandResult info = db.command(command, ReadPreference.primary());

                    if (info.ok()) {
                        final UserList userList = new UserList();
                        MongoUserManager.parseUsers(info, connectionInfo.getAuthSource(), userList);
                        user = userList.findUser(connectionInfo.getUserName());
                    }
                }
                catch (Exception e) {
                    Logger.debug(e);
                }
            }

            // updateServerStatus fills the server list and connection mode first. The user is
            // stored before refreshDatabases runs so that its roles can add database names.
            final ServerConnection serverConnection = new ServerConnection(connectionInfo, mongoClient, this);

            listener.onStep("Reading server status from connection");
            updateServerStatus(serverConnection);
            serverConnection.setDatabaseUser(user);

            listener.onStep("Detecting accessible databases");
            // refreshDatabases returns false only for a null or non-MongoClient client and throws
            // on other errors. Here the client was just built, so this reports success, or the
            // exception lands in the outer catch.
            if (refreshDatabases(serverConnection, false)) {
                listener.onSuccess();
            }
            else {
                listener.onFailure();
            }

            listener.onSubStep("Detecting MongoDB server version");
            // A null version, which comes from a failed buildinfo, is reported as a failed
            // sub-step but does not stop the connection.
            final String buildVersion = fetchServerVersion(connectionInfo, mongoClient);

            if (null != buildVersion) {
                serverConnection.setServerVersion(buildVersion);
                listener.onSuccess();
            }
            else {
                listener.onFailure();
            }

            // The feature compatibility version is probed only for servers at version 3.4 or
            // later. Errors here are reported to the listener and not rethrown, so the connection
            // still completes.
            if (serverConnection.isVersionAtLeast(3, 4)) {
                listener.onSubStep("Detecting MongoDB server feature compatibility version");

                String fcv = null;

                try {
                    fcv = fetchFeatureCompatibilityVersion(mongoClient);
                }
                catch (MongoQueryException e) {
                    Logger.error(e, "failed to discover the server feature compatibility version.");
                    // Error code 13 with a message that mentions admin is reported as a non-fatal
                    // error through reportError(false, ...). Any other query failure goes to
                    // reportFailure.
                    if (e.getErrorCode() == 13 && e.getErrorMessage().contains("admin")) {
                        listener.reportError(false, e);
                    }
                    else {
                        listener.reportFailure(e);
                    }
                }
                catch (Exception e) {
                    Logger.error(e, "failed to discover the server feature compatibility version.");
                    listener.reportError(false, e);
                }

                // fetchFeatureCompatibilityVersion throws rather than return null, so fcv is null
                // only after one of the catches above has reported the error.
                if (null != fcv) {
                    serverConnection.setFeatureCompatibilityVersion(fcv);
                    listener.onSuccess();
                }
            }

            listener.onComplete("Connected");
            // Set only after every step has succeeded. The finally block relies on it to keep the
            // tunnel and client open.
            success = true;

            return serverConnection;
        }
        catch (Throwable e) {
            // Every throwable, Errors included, is wrapped with describeError's text, reported to
            // the listener, then rethrown.
            final ConnectionException ex = new ConnectionException(describeError(e, connectionInfo), e);
            listener.reportFailure(ex);
            throw ex;
        }
        finally {
            // On failure, the SSH session for this connection info is closed before the client. An
            // error while closing is only logged, so it cannot replace the exception already
            // thrown.
            if (!success) {
                try {
                    SshTunnelFactory.closeSessionFor(connectionInfo);
                    if (null != mongoClient) {
                        mongoClient.close();
                    }
                }
                catch (Throwable e) {
                    Logger.warn(e, "On closing connection");
                }
            }

            // Runs on success and on failure, so the Kerberos password cached by setupKerberos
            // does not outlive the attempt.
            KerberosCallbackHandler.clearPassword();
            Logger.debug("On a thread {0}, removing sensitive information from the callback handler.", Thread.currentThread().getName());
        }
    }

    /**
     * Turns a throwable into user-facing text. A summary is chosen from known patterns in the
     * extracted message: unauthorized, failed authentication, untrusted certificate, unknown user,
     * host name mismatch, or GSSAPI error. When ErrorDetails.findCause finds a
     * MongoTimeoutException, its message is appended. The result holds the summary or else the raw
     * message, then a stack trace when there is a cause, then the raw message again under Details
     * when a summary was used.
     */
    private String describeError(Throwable throwable, ConnectionInfo connectionInfo) {

        final String DEFAULT_ERROR = ErrorDetails.extract(throwable, Throwable::getMessage);
        final String STACK_TRACE = ErrorDetails.getStackTrace(throwable);

        String description = null;
        // The checks match the text of server error documents such as "errmsg" : "unauthorized.
        // They run in order, so the first pattern that matches decides the summary.
        if (DEFAULT_ERROR.contains("\"errmsg\" : \"unauthorized")) {
            description = "Unauthorized access";
        }
        else if (DEFAULT_ERROR.contains("\"errmsg\" : \"auth fail") ||
                 DEFAULT_ERROR.contains("\"errmsg\" : \"Authentication failed")) {

            // X.509 failures get a longer hint that lists the user name and the client certificate
            // as likely causes.
            if (connectionInfo.getAuthenticationMode().equals(AuthMethod.X509)) {
                description = String.format(
                    "Authentication failed.  User: \"%s\"\n" +
                    "\n" +
                    "Likely causes:\n" +
                    "\n" +
                    "1. The user name is incorrect (see the one used above).\n" +
                    "2. The client certificate is wrong."
                    , connectionInfo.getUserName());
            }
            else {
                description = String.format("Authentication failed.  User: \"%s\"", connectionInfo.getUserName());
            }
        }
        else if (DEFAULT_ERROR.contains("No trusted certificate found")) {
            description = "SSL Error: Server's identity could not be verified. Its certificate was not signed by a trusted Root CA.";
        }
        else if (DEFAULT_ERROR.contains("\"errmsg\" : \"Could not find user ")) {
            description = String.format("Unknown user: \"%s\"", connectionInfo.getUserName());
        }
        else if (!connectionInfo.isSslInvalidHostNameAllowed() &&
            (   DEFAULT_ERROR.contains("CertificateException: No name matching") ||
                DEFAULT_ERROR.contains("CertificateException: No subject alternative names present"))) {

            // This hint is given only when invalid host names are not allowed. With the option on,
            // these certificate messages fall through to the GSSAPI check and then to the raw
            // message.
            description = 
                "SSL Error: The name on the security certificate is invalid or does not match the given hostname. Likely causes are:\n" +
                "  1. You are using the wrong hostname (e.g. make sure you are not connecting via IP).\n" +
                "  2. An SSL certificate is not configured correctly.\n" + 
                "  3. You are the target of a MITM (Man-In-The-Middle) attack.\n" +
                "In order to have this error ignored, please enable \"Allow invalid hostnames\" in the SSL tab.";            
        }
        else {
            // A GSSException found by findCause gives a Kerberos summary. Major code 13 is worded
            // as an authentication failure, any other as a generic GSSAPI error.
            Optional<String> gss_error = ErrorDetails.findCause(throwable, GSSException.class, (e) -> {
                if (e.getMajor() == 13) {
                    return "Authentication failed: " + e.getMessage();
                } else {
                    return String.format("GSSAPI error: %s", e.getMessage());
                }
            });

            if (gss_error.isPresent()) {
                description = gss_error.get();
            }
        }

        // Copied to an effectively final local so the lambda can read it.
        final String finalDescription = description;
        // A timeout keeps any summary found above, or "Connection failed." when there is none, and
        // appends the exception message after a blank line. For example, "Authentication failed.
        // User: "u"" is followed by the driver's cluster report.
        final Optional<String> msg = ErrorDetails.findCause(throwable, MongoTimeoutException.class, (e) -> {
            // The 3.x driver's timeout exception reports the per-server state of the cluster in
            // its message only.
            final StringBuilder builder = new StringBuilder(Strings.isNullOrEmpty(finalDescription) ?
                "Connection failed." : finalDescription);
            builder.append("\n\n").append(e.getMessage());
            return builder.toString();
        });

        if (msg.isPresent()) {
            description = msg.get();
        }

        final StringBuilder result = new StringBuilder();

        final boolean summaryIsPresent;
        // With no summary, the extracted message becomes the first line. The Details section below
        // is then left out.
        if (Strings.isNullOrEmpty(description)) {
            summaryIsPresent = false;
            result.append(DEFAULT_ERROR);
        }
        else {
            summaryIsPresent = true;
            result.append(description.trim());
        }

        result.append("\n");

        // The stack trace is added only for wrapped exceptions. A throwable without a cause shows
        // no trace.
        if (null != throwable.getCause()) {
            result.append("\nStacktrace:");
            result.append(STACK_TRACE);
            result.append("\n");
        }

        if (summaryIsPresent) {
            result.append("\nDetails:\n");
            result.append(throwable.getMessage());
        }

        // The final trim drops the trailing newline left when neither a stack trace nor details
        // were added.
        return result.toString().trim();
    }

    /**
     * Builds the SSL socket factory, or returns null when SSL is off. Files named in
     * connectionInfo are first checked for existence and readability, so the error names the path.
     * X.509 mode without a client certificate is refused. The builder then takes its root CAs from
     * a file, the operating system or the defaults, according to the certificate preference.
     */
    @SneakyThrows
    private SSLSocketFactory createSslSocketFactory(ConnectionInfo connectionInfo, ProgressListener listener) {

        final boolean useSSL = connectionInfo.isUseSSL();
        if (!useSSL) {
            return null;
        }

        SslContextBuilder builder = null;

        try {
            listener.onStep("Configuring SSL connection");

            builder = SslContextBuilder.create();

            if (!Strings.isNullOrEmpty(connectionInfo.getClientCertPath())) {
                final File clientCert = Paths.get(connectionInfo.getClientCertPath()).toFile();

                if (!clientCert.exists()) {
                     throw new Exception("SSL Client Certificate does not exist: " + connectionInfo.getClientCertPath());
                }
                else if (!clientCert.canRead()) {
                     throw new Exception("SSL Client Certificate is not readable: " + connectionInfo.getClientCertPath());
                }

                // withSecret passes the stored password to the lambda, and the lambda's result
                // becomes the new builder. fixedBuilder exists because a lambda can only capture
                // an effectively final variable.
                final SslContextBuilder fixedBuilder = builder;
                builder = (SslContextBuilder) connectionInfo.getClientCertPassword().withSecret(passwd -> {
                    return fixedBuilder.getContext("TLS").withClientCertificate(connectionInfo.getClientCertPath(), passwd);
                });
            }
            else if (connectionInfo.getAuthenticationMode().equals(AuthMethod.X509)) {
                throw new Exception("An SSL client certificate is required for X.509 authentication");
            }

            // Any preference other than FROM_FILE and FROM_OS uses the default root CAs.
            final CertificatePreference certPreference = connectionInfo.getCertPreference();
            switch (certPreference) {
                case FROM_FILE:
                    // FROM_FILE needs a path. An empty one is an error rather than a silent switch
                    // to the defaults.
                    if (Strings.isNullOrEmpty(connectionInfo.getRootCACertPath())) {
                        throw new Exception("Set to read Root CA certificate from file but no file provided");
                    }

                    final File caCert = Paths.get(connectionInfo.getRootCACertPath()).toFile();
                    if (!caCert.exists()) {
                        throw new Exception("SSL Root CA Certificate does not exist: " + connectionInfo.getRootCACertPath());
                    }
                    else if (!caCert.canRead()) {
                        throw new Exception("SSL Root CA Certificate is not readable: " + connectionInfo.getRootCACertPath());
                    }

                    builder = builder.withRootCaFile(connectionInfo.getRootCACertPath());
                    break;

                case FROM_OS:
                    // With the OS root CAs, each certificate the builder passes to this callback
                    // is PEM-encoded and stored on connectionInfo through setCertificateBytes.
                    // Encoding errors are logged and skipped.
                    builder = builder.withOsRootCas();
                    builder = builder.withCertificates((certificate) -> {
                        try {
                            connectionInfo.setCertificateBytes(encodePem(certificate));
                        }
                        catch (IOException e) {
                            Logger.error(e, "Failed to create certificate byte stream");
                        }
                        catch (CertificateEncodingException e) {
                            Logger.error(e, "Failed to export certificate");
                        }
                    });
                    break;

                default:
                    builder = builder.withDefaultRootCas();
                    break;
            }

            return builder.build();
        }
        finally {
            // Runs whether build succeeds or throws. It clears the cached Kerberos password and
            // the builder's password.
            KerberosCallbackHandler.clearPassword();

            if (null != builder) {
                builder.clearPassword();
            }

            Logger.debug("On a thread {0}, removing sensitive information from the callback handler.", Thread.currentThread().getName());
        }
    }

    /**
     * Sends isMaster so that connection and authentication errors surface inside doConnect.
     * External mechanisms run it on the auth source, and every other mode runs it on the test
     * database.
     */
    private void sendIsMaster(ConnectionInfo connectionInfo, MongoClient client) {
        com.mongodb.DB db;

        final BasicDBObject command = new BasicDBObject();
        command.put("isMaster", 1);

        switch (connectionInfo.getAuthenticationMode()) {
            case KERBEROS:
            case X509:
            case LDAP:
                db = client.getDB(connectionInfo.getAuthSource());
                break;

            default:
                db = client.getDB("test");
                break;
        }

        db.command(command);
    }

    /**
     * Reads the server version from buildinfo, on the auth source when a secret is stored and on
     * test otherwise. Every failure is logged and turned into null, which doConnect reports as a
     * failed sub-step.
     */
    private String fetchServerVersion(ConnectionInfo connectionInfo, MongoClient client) {
        try {
            com.mongodb.DB db = null;
            if (connectionInfo.isSecretPresent()) {
                db = client.getDB(connectionInfo.getAuthSource());
            } else {
                db = client.getDB("test");
            }

            final CommandResult result = db.command("buildinfo");
            if (null != result && result.containsField("version")) {
                final String version = (String)result.get("version");
                Logger.debug("Connected to MongoDB server " + version);
                return version;
            }
        }
        catch (Exception e) {
            Logger.error(e, "Failed to discover the version of the DB (buildinfo didn't work).");
        }

        return null;
    }

    /**
     * Reads the featureCompatibilityVersion document from admin.system.version and returns its
     * version value as text. Unlike fetchServerVersion, it throws when the document or its version
     * field is missing, and puts the document's text in the message so that doConnect's catches
     * can report it.
     */
    private String fetchFeatureCompatibilityVersion(MongoClient client) {

        final com.mongodb.DB db = client.getDB("admin");
        if (null == db) {
            throw new RuntimeException("failed to access admin database");
        }

        final DBCollection coll = db.getCollection("system.version");
        if (null == coll) {
            throw new RuntimeException("failed to access system.version collection");
        }

        // Matches the one document whose _id is featureCompatibilityVersion.
        final BasicDBObject filter = new BasicDBObject("_id", "featureCompatibilityVersion");
        final DBObject fcv = coll.findOne(filter);

        if (null != fcv && fcv.containsField("version")) {
            final String version = fcv.get("version").toString();
            Logger.debug("MongoDB server compatibility version is " + version);
            return version;
        }

        // fcv is null when no document matched. Otherwise the found document is rendered through
        // BsonValueFormatter so the message shows what came back.
        throw new RuntimeException(String.format("unable to extract feature compatibility version.\n\nCommand 'db.system.version.findOne(%s)' returned\n\n%s",
                filter, null == fcv ? null : new BsonValueFormatter().getTypeMapper().mapType(fcv).text));
    }

    /**
     * Builds the single driver credential for the authentication mode. It returns null for any
     * mode outside the four cases, which leaves the client unauthenticated. LDAP and NORMAL read
     * the stored secret through withSecret, X.509 needs only the user name, and Kerberos only the
     * principal.
     */
    @SneakyThrows
    private MongoCredential createCredential(ConnectionInfo connectionInfo) {

        MongoCredential credential = null;

        switch (connectionInfo.getAuthenticationMode()) {
            case KERBEROS:
                // setupKerberos, run just before this in doConnect, registers
                // KerberosCallbackHandler as the default callback handler. A different value here
                // means the property was changed since, and connecting is refused with a support
                // code.
                if (!KerberosCallbackHandler.class.getCanonicalName().equals(Security.getProperty("auth.login.defaultCallbackHandler"))) {
                    Logger.error("auth.login.defaultCallbackHandler is configured to {0} but it should not.",
                                    Strings.nullToEmpty(Security.getProperty("auth.login.defaultCallbackHandler")));
                    throw new Exception("Authentication failed. Please notify " + Brand.SUPPORT_EMAIL + " and provide the code K8.");
                }

                // An empty service name falls back to ConnectionInfo.defaultServiceName(), the
                // same default that parseUri uses.
                String kerberosServiceName = connectionInfo.getKerberosServiceName();
                if (Strings.isNullOrEmpty(kerberosServiceName)) {
                    kerberosServiceName = ConnectionInfo.defaultServiceName();
                }

                // The Kerberos password reaches the login through KerberosCallbackHandler (see
                // setupKerberos), so the credential carries only the principal.
                credential = MongoCredential.createGSSAPICredential(connectionInfo.getUserName())
                .withMechanismProperty("SERVICE_NAME", kerberosServiceName)
                .withMechanismProperty("REALM", connectionInfo.getKerberosRealm())
                .withMechanismProperty("KDC", connectionInfo.getKerberosKDC())
                .withMechanismProperty("CANONICALIZE_HOST_NAME", false);
                break;

            // LDAP uses the PLAIN mechanism against $external, the same auth source that buildUri
            // writes for this mode.
            case LDAP:
                credential = (MongoCredential) connectionInfo.getSecret().withSecret((secret) -> {
                    return MongoCredential.createPlainCredential(connectionInfo.getUserName(), "$external", secret);
                });
                break;

            case X509:
                credential = MongoCredential.createMongoX509Credential(connectionInfo.getUserName());
                break;

            // NORMAL authenticates against the user database, not $external.
            case NORMAL:
                credential = (MongoCredential) connectionInfo.getSecret().withSecret((secret) -> {
                    return MongoCredential.createCredential(connectionInfo.getUserName(), connectionInfo.getUserDB(), secret);
                });
                break;
        }

        return credential;
    }

    /**
     * Prepares the JVM for a GSSAPI login and returns true, or returns false at once for other
     * modes. It changes JVM-wide state: the default callback handler property, the user name and
     * password held by KerberosCallbackHandler, the krb5 KDC, realm and debug properties, and a
     * JAAS configuration file when none is set.
     */
    private boolean setupKerberos(ConnectionInfo connectionInfo, ProgressListener listener) {

        if (!connectionInfo.getAuthenticationMode().equals(AuthMethod.KERBEROS)) {
            return false;
        }

        listener.onStep("Setting up Kerberos");

        // The property is rewritten only when it differs. createCredential checks the same value
        // afterwards.
        if (!KerberosCallbackHandler.class.getCanonicalName().equals(Security.getProperty("auth.login.defaultCallbackHandler"))) {
            Logger.debug("On thread {0} and registered {1} as the defaultCallbackHandler.",
                Thread.currentThread().getName(), KerberosCallbackHandler.class.getCanonicalName());

            Security.setProperty("auth.login.defaultCallbackHandler", KerberosCallbackHandler.class.getCanonicalName());
        }

        Logger.debug("On a thread {0} and configuring the defaultCallbackHandler", Thread.currentThread().getName(),
            KerberosCallbackHandler.class.getCanonicalName());

        // The handler keeps these credentials until doConnect's finally block clears the password
        // at the end of the attempt.
        KerberosCallbackHandler.setUsername(connectionInfo.getUserName());
        connectionInfo.getSecret().useSecret(KerberosCallbackHandler::cachePassword);

        // A null or empty KDC or realm leaves any value set by an earlier connection in place.
        // Given values are trimmed first.
        if (!Strings.isNullOrEmpty(connectionInfo.getKerberosKDC())) {
            System.setProperty("java.security.krb5.kdc", connectionInfo.getKerberosKDC().trim());
        }
        if (!Strings.isNullOrEmpty(connectionInfo.getKerberosRealm())) {
            System.setProperty("java.security.krb5.realm", connectionInfo.getKerberosRealm().trim());
        }

        // Kerberos debug output follows the DEBUG.ENT system property and is set to false
        // otherwise, undoing an earlier true.
        if (Boolean.getBoolean("DEBUG.ENT")) {
            System.setProperty("sun.security.krb5.debug", "true");
        }
        else {
            System.setProperty("sun.security.krb5.debug", "false");
        }

        // With useSubjectCredsOnly false, GSS may obtain credentials itself through the JAAS login
        // configuration rather than needing them in the current Subject.
        System.setProperty("javax.security.auth.useSubjectCredsOnly", "false");

        // When no JAAS login configuration is set, write the bundled Krb5LoginModule.conf to a temp file and use it
        if (Strings.isNullOrEmpty(System.getProperty("java.security.auth.login.config"))) {
            try {
                // The bundled resource is copied into a new temporary file whose path becomes the
                // login config. Because the property is then non-empty, later calls skip this
                // block. A failure is only logged and leaves the property unset.
                final Path tmp = Files.createTempFile(null, null);
                try (final PrintStream out = new PrintStream(new FileOutputStream(tmp.toFile()))) {
                    out.print(com.google.common.io.Resources.toString(com.google.common.io.Resources.getResource("t3/utils/connman/gssapi/Krb5LoginModule.conf"),
                        com.google.common.base.Charsets.UTF_8));

                    System.setProperty("java.security.auth.login.config", tmp.toAbsolutePath().toString());

                    Logger.debug("Configured java.security.auth.login.config to {0}",
                        System.getProperty("java.security.auth.login.config"));
                }
            }
            catch (Exception e) {
                Logger.error(e, "Failed to configure the java.security.auth.login.config");
            }
        }

        // The return value tells whether Kerberos was configured. doConnect does not use it.
        return true;
    }

    /**
     * Connect, optionally forcing the connection to a specific server
     * @param connectionInfo connection information
     * @param listener UI listener
     * @param serverAddress server address, or null
     * @return MongoDB Connection wrapper
     */
    @Override
    @SneakyThrows
    public ServerConnection connect(ConnectionInfo connectionInfo, ProgressListener listener, HostPort serverAddress) throws ConnectionException {

        // A ConnectionException from doConnect passes through unchanged, and any other exception
        // is described and wrapped here. doConnect returns a newly built ServerConnection, so the
        // null check is a last guard.
        ServerConnection connection = null;
        try {
            connection = doConnect(connectionInfo, listener, serverAddress);
        }
        catch (ConnectionException e) {
            throw e;
        }
        catch (Exception e) {
            throw new ConnectionException(describeError(e, connectionInfo), e);
        }

        if (null == connection) {
            throw new ConnectionException("An unknown error has occurred while trying to connect");
        }
        
        return connection;
    }

    @Override
    public void close(Object connection) {

        if (null != connection) {
            if (connection instanceof ServerConnection) {

                try {
                    // The driver client is closed before the wrapper, and anything either throws
                    // is logged as a warning. Arguments that are null or not a ServerConnection
                    // are ignored.
                    final ServerConnection conn = (ServerConnection) connection;
                    ((MongoClient)conn.getClient()).close();
                    conn.close();
                }
                catch (Exception e) {
                    Logger.warn(e, "Unexpected exception whilst attempting to close connection.");
                }
            }
        }
    }

    /**
     * Collects database names and stores them on the connection, optionally preloading each
     * database's collections on a background thread. Returns false only for a missing connection
     * or a client that is not a MongoClient. Any later error is rethrown as ConnectionException
     * with describeError's text.
     */
    @Override
    @SneakyThrows
    public boolean refreshDatabases(ServerConnection serverConnection, boolean preload) {

        if (serverConnection == null) {
            return false;
        }
        
        if ((serverConnection.getClient() == null) || !(serverConnection.getClient() instanceof MongoClient)) {
            return false;
        }

        MongoClient client = (MongoClient) serverConnection.getClient();

        try {
            //
            // Get a list of all of the databases
            //
            List<String> names = null;
            // A failed listing is logged and replaced by an empty list, so the names then come
            // only from the sources below.
            try {
                names = client.getDatabaseNames();
            } catch (MongoException ex) {
                names = new ArrayList<>();
                Logger.error(ex);
            }

            //
            // Add the databases that the user can see but that may not be listed
            //
            if (serverConnection.getConnectionInfo().isSecretPresent()) {
                // Each source below adds a name only when it is not already in the list. The
                // server's names come first, then the auth source, role databases, configured
                // visible databases and $external.
                String authDB = serverConnection.getConnectionInfo().getAuthSource();
                if (!Strings.isNullOrEmpty(authDB)) {
                    if (!names.contains(authDB))
                        names.add(authDB);
                }
            }

            // doConnect sets this user from usersInfo. When that lookup failed it is null and no
            // role databases are added.
            DatabaseUser user = serverConnection.getDatabaseUser();
            if (user != null) {
                for (Role role : (List<Role>) user.getRoles()) {
                    String db = role.getDatabase();
                    if (!Strings.isNullOrEmpty(db)) {
                        if (!names.contains(db)) {
                            names.add(db);
                        }
                    }
                }
            }

            for (String db : serverConnection.getConnectionInfo().getVisibleDBArray()) {
                if (!Strings.isNullOrEmpty(db)) {
                    if (!names.contains(db)) {
                        names.add(db);
                    }
                }
            }

            // For Kerberos, X.509 and LDAP, $external is listed because those mechanisms
            // authenticate against it. Other modes match no case.
            switch (serverConnection.getConnectionInfo().getAuthenticationMode()) {
                case KERBEROS:
                case X509:
                case LDAP:
                    if (!names.contains("$external"))
                        names.add("$external");
                    break;
            }

            // Now update the databases on the server connection
            serverConnection.setDatabaseNames(names);

            //
            // preload the collection data of every database
            //
            if (preload) {

                // The preload thread reads the names back from the connection when it runs, not
                // from the local list.
                Runnable runnable = () -> {
                    for (String dbName : serverConnection.getDatabaseNames()) {
                        serverConnection.preloadCollections(dbName, true, null);
                    }
                };

                new NamedThread(runnable, "MongoDBConnector::preloadCollections").start();
            }

            return true;
        }
        catch (Throwable e) {
            throw new ConnectionException("Failed to refresh database/collection names\n\n" +
                describeError(e, serverConnection.getConnectionInfo()), e);
        }
    }

    /**
     * Lists the database's collections on a CommandRunner thread and passes one entry per
     * collection to callback. Each entry holds the name, a kind of COLLECTION, VIEW or OTHER taken
     * from the type field, and a filter node built from options. Errors go to handler, wrapped
     * with the database name.
     */
    @Override
    public void loadCollectionInfos(ServerConnection connection, String databaseName, Function<List<NamedConnectionEntry>, ?> callback, Consumer<Throwable> handler) {

        CommandRunner.startThreadWithHandler(() -> {
            final List<NamedConnectionEntry> names = new ArrayList<>();

            if ("$external".equals(databaseName) && callback != null) {
                callback.apply(names);
            }

            final BsonValueFormatter formatter = new BsonValueFormatter();
            final MongoClient client = (MongoClient) connection.getClient();

            for (DBObject collInfo : client.getDatabase(databaseName).listCollections(BasicDBObject.class)) {
                final NamedConnectionEntry entry = new NamedConnectionEntry();

                final Object nameObj = collInfo.get("name");
                if (nameObj instanceof String) {
                    entry.name = (String) nameObj;
                }

                final Object type = collInfo.get("type");
                // The type is trimmed and lowercased before the comparison, so "View" counts as
                // VIEW. An entry without a string type keeps the kind NamedConnectionEntry starts
                // with.
                if (type instanceof String) {
                    final String typeStr = ((String)type).trim().toLowerCase();
                    if (typeStr.equals("collection")) {
                        entry.kind = CollectionType.COLLECTION;
                    }
                    else if (typeStr.equals("view")) {
                        entry.kind = CollectionType.VIEW;
                    }
                    else {
                        entry.kind = CollectionType.OTHER;
                    }
                }

                // options is converted to a document node under the key options. Entries without
                // it leave filter unset.
                final Object options = collInfo.get("options");
                if (options instanceof BSONObject) {
                    entry.filter = BsonValueFormatter.findKeyPath((BSONObject) options, "options");
                }

                names.add(entry);
            }

            if (null != callback) {
                callback.apply(names);
            }
        }, error -> {
            if (null != handler) {
                handler.accept(new Exception("Failed to read collection names for database " + databaseName, error));
            }
        });
    }

    /**
     * Collects index names on a background thread. Index documents without a name field are
     * skipped, and errors reach handler wrapped with database.collection.
     */
    @Override
    public void loadIndexNames(ServerConnection connection, String databaseName, String collection,
        Function<List<String>, ?> callback, Consumer<Throwable> handler) {

        CommandRunner.startThreadWithHandler(() -> {
            final List<String> results = new ArrayList<>();

            final MongoClient client = (MongoClient) connection.getClient();
            for (DBObject index : client.getDB(databaseName).getCollection(collection).getIndexInfo()) {
                if (index.containsField("name")) {
                    results.add((String) index.get("name"));
                }
            }

            if (null != callback) {
                callback.apply(results);
            }
        }, error -> {
            if (null != handler) {
                handler.accept(new Exception("Failed to read index names for " + databaseName + "." + collection, error));
            }
        });
    }

    /**
     * Runs dbStats with scale 1 so that sizes come back in bytes for the human-readable
     * formatters, then passes the converted result to callback. Errors go to handler unwrapped.
     */
    @Override
    public void loadDatabaseStats(ServerConnection connection, String databaseName,
        Function<DocumentNode, ?> callback, Consumer<Throwable> handler) {

        CommandRunner.startThreadWithHandler(() -> {
            final MongoClient client = (MongoClient) connection.getClient();

            final DBObject command = new BasicDBObject("dbStats", 1).append("scale", 1);

            DocumentNode result = null;

            final CommandResult info = client.getDB(databaseName).command(command);
            if (info != null) {
                result = BsonValueFormatter.findKeyPath(info, "");
            }

            if (null != callback) {
                callback.apply(addSizeFormatters(result));
            }
        }, error -> {
            if (null != handler) {
                handler.accept(error);
            }
        });
    }

    /**
     * Attaches a HumanReadable formatter to each size field present in a dbStats result and skips
     * missing fields. All but nsSizeMB are taken as bytes. nsSizeMB is multiplied by 1000 * 1000,
     * so a value of 16 is shown as the formatting of 16,000,000 bytes.
     */
    private DocumentNode addSizeFormatters(DocumentNode result) {
        final String[] nameArray = new String[]{"avgObjSize", "dataSize", "storageSize", "indexSize", "fileSize", "extentFreeList.totalSize"};
        for (String name : nameArray) {
            final Field2 field = result.findField(name);
            if (null != field) {
                field.setFormatter(HumanReadable.class, () -> TextUtils.formatBytes((Number)field.getValue()));
            }
        }

        final Field2 nsSizeField = result.findField("nsSizeMB");
        if (null != nsSizeField) {
            nsSizeField.setFormatter(HumanReadable.class, () -> TextUtils.formatBytes(((Number)nsSizeField.getValue()).longValue() * 1000 * 1000));
        }

        return result;
    }

    /**
     * Runs collStats with scale 1.0 on a background thread. It passes the converted result to
     * callback, or null when the command result is null, and sends errors to handler as they are.
     */
    @Override
    public void loadCollectionStats(ServerConnection connection, String databaseName,
        String collectionName, Function<DocumentNode, ?> callback, Consumer<Throwable> handler) {

        CommandRunner.startThreadWithHandler(() -> {
            final MongoClient client = (MongoClient) connection.getClient();
            final DB db = client.getDB(databaseName);
            db.getCollection(collectionName);

            final DBObject command = new BasicDBObject();
            command.put("collStats", collectionName);
            // Same scale as loadDatabaseStats, so sizes stay in bytes.
            command.put("scale", 1.0);

            final CommandResult info = db.command(command);

            if (null != callback) {
                DocumentNode result = null;
                if (info != null) {
                    result = BsonValueFormatter.findKeyPath(info, "");
                }

                callback.apply(result);
            }
        }, error -> {
            if (null != handler) {
                handler.accept(error);
            }
        });
    }

    /**
     * Builds one result node per collection with its stats and passes the whole set to callback.
     * Sizes get human-readable formatters, and each stats field is added only when present. The
     * handler goes straight to CommandRunner, so errors reach it unwrapped.
     */
    @Override
    public void loadCollectionDetails(ServerConnection connection, String databaseName,
        Function<QueryResult, ?> callback, Consumer<Throwable> handler) {

        CommandRunner.startThreadWithHandler(() -> {
            final BsonValueFormatter formatter = new BsonValueFormatter();
            final MongoClient client = (MongoClient) connection.getClient();

            final DB db = client.getDB(databaseName);
            final QueryDetails details = new QueryDetails(databaseName, "All Collections");
            final QueryResult results = new QueryDetailsHolder(details);

            // Numbers only the collections shown. Views between two collections leave no gap, so
            // the nodes read (1), (2), (3).
            int index = 1;
            for (DBObject collInfo : client.getDatabase(databaseName).listCollections(BasicDBObject.class)) {
                final String name = (String)collInfo.get("name");
                // Only entries whose type is exactly "view" are skipped.
                if ("view".equals(collInfo.get("type"))) {
                    continue;
                }

                final DocumentNode result = new DocumentNode("(" + index++ + ") {" + name + "}", "Collection");
                result.addField(new Field2("Collection", BsonType.STRING, name));
                results.addResult(result);

                // One getStats call per collection, so the time grows with the number of
                // collections.
                final CommandResult info = db.getCollection(name).getStats();

                if (null != info) {
                    if (info.containsField("count")) {
                        final Object count = info.get("count");
                        result.addField(new Field2("Count", formatter.typeOf(count), count));
                    }

                    if (info.containsField("size")) {
                        final Object size = info.get("size");
                        final Field2 fld2 = new Field2("Size", formatter.typeOf(size), size);
                        fld2.setFormatter(HumanReadable.class, () -> TextUtils.formatBytes((Number)size));
                        result.addField(fld2);
                    }

                    if (info.containsField("storageSize")) {
                        final Object storageSize = info.get("storageSize");
                        final Field2 fld2 = new Field2("Storage Size", formatter.typeOf(storageSize), storageSize);
                        fld2.setFormatter(HumanReadable.class, () -> TextUtils.formatBytes((Number)storageSize));
                        result.addField(fld2);
                    }

                    if (info.containsField("avgObjSize")) {
                        final Object avgObjSize = info.get("avgObjSize");
                        final Field2 fld2 = new Field2("Avg Object Size", formatter.typeOf(avgObjSize), avgObjSize);
                        fld2.setFormatter(HumanReadable.class, () -> TextUtils.formatBytes((Number)avgObjSize));
                        result.addField(fld2);
                    }

                    if (info.containsField("nindexes")) {
                        final Object nindexes = info.get("nindexes");
                        result.addField(new Field2("Indexes", formatter.typeOf(nindexes), nindexes));
                    }

                    if (info.containsField("totalIndexSize")) {
                        final Object indexSize = info.get("totalIndexSize");
                        final Field2 fld2 = new Field2("Index Size", formatter.typeOf(indexSize), indexSize);
                        fld2.setFormatter(HumanReadable.class, () -> TextUtils.formatBytes((Number)indexSize));
                        result.addField(fld2);
                    }

                    if (info.containsField("paddingFactor")) {
                        final Object padding = info.get("paddingFactor");
                        result.addField(new Field2("Padding", formatter.typeOf(padding), padding));
                    }

                    if (info.containsField("systemFlags")) {
                        final Object systemFlags = info.get("systemFlags");
                        result.addField(new Field2("System Flags", formatter.typeOf(systemFlags), systemFlags));
                    }

                    if (info.containsField("userFlags")) {
                        final Object userFlags = info.get("userFlags");
                        result.addField(new Field2("User Flags", formatter.typeOf(userFlags), userFlags));
                    }
                }
            }

            if (null != callback) {
                callback.apply(results);
            }
        }, handler);
    }

    /**
     * Kills a server operation by the opid read from node. Returns false at once when the opid
     * cannot be read as an int. Otherwise it starts the work on a background thread and returns
     * true before the kill has finished, with failures going to handler. The killOp command on
     * admin comes first, and the older $cmd.sys.killop query is used only when the server does not
     * know that command.
     */
    @Override
    public boolean killOperation(ServerConnection connection, String databaseName,
        DocumentNode node, Consumer<Throwable> handler) {

        int opid;
        try {
            // A missing field, or a value that is not an Integer such as a Long, makes this throw,
            // and the method then returns false.
            opid = (int) node.getField("opid").getValue();
        }
        catch (Exception ex) {
            return false;
        }

        Field2 operation = node.getField("ns");

        // Without a database name, take it from the "ns" property
        if (databaseName == null && operation != null) {
            // The database is the text of the ns field up to its first dot: shop.orders gives
            // shop.
            databaseName = operation.toString().split("\\.")[0];
        }

        // Copied into final locals for the lambda.
        final String dbName = databaseName;
        final int id = opid;

        CommandRunner.startThreadWithFinally(() -> {

            final MongoClient client = (MongoClient) connection.getClient();
            final CommandResult res = client.getDB("admin").command(new BasicDBObject("killOp", 1).append("op", id));
            Logger.debug("{0}.killOp({1}) result={2}", dbName, id, res);

            // An ok reply ends the task with nothing reported.
            if (res.ok())
                return;

            // The fallback is chosen when the reply says the command is unknown: a bad cmd key, or
            // "no such command" inside errmsg or err.
            boolean useCmdKillopStrategy = res.containsKey("bad cmd")
                    || (res.containsKey("errmsg") && res.get("errmsg").toString().contains("no such command"))
                    || (res.containsKey("err") && res.get("err").toString().contains("no such command"));

            // Otherwise the numeric code decides. A reply without a usable code also picks the
            // fallback, because getInt then throws and the catch sets the flag.
            if (!useCmdKillopStrategy) {
                try {
                    int code = res.getInt("code");
                    // error codes for an unknown command (mongod, mongos)
                    useCmdKillopStrategy = code == 59
                            || code == 13390;
                }
                catch (NullPointerException | IllegalArgumentException ex) {
                    useCmdKillopStrategy = true;
                }
            }

            // Any other failure ends the attempt. The reply's own exception is thrown when it has
            // one, otherwise a RuntimeException that includes the reply.
            if (!useCmdKillopStrategy) {
                // Something went wrong
                if (res.getException() != null)
                    throw res.getException();
                throw new RuntimeException("db.killOp() command failed: " + res);
            }

            Logger.debug("killOp command was NOT found, trying $cmd.sys.killOp\n{0}", res);

            // Querying the $cmd.sys.killop pseudo-collection with op set to the id is the older
            // way to kill an operation. Its reply is not inspected, so only an exception counts as
            // a failure.
            try {
                final com.mongodb.DB db = client.getDB(dbName);
                if (db != null) {
                    DBCollection cmdSysKillOp = db.getCollection("$cmd.sys.killop");

                    cmdSysKillOp.findOne(new BasicDBObject("op", id));
                }
                else {
                    throw new RuntimeException("Operation's database is unknown");
                }

            }
            catch (Exception ex) {
                // Both attempts are reported together: the killOp reply first, then the fallback's
                // error message.
                final String error = String.format("Tried two ways to kill opid %d. Both failed:\n\n"
                        + "1. %s\n\n"
                        + "AND\n\n"
                        + "2. %s", id, res, ex.getMessage());

                throw new RuntimeException(error);
            }

        }, handler);

        return true;
    }

    /**
     * Runs buildinfo on admin on a background thread and passes a one-result QueryResult named
     * "(1) {server build info}" to callback. A null reply yields an empty result.
     */
    @Override
    public void loadServerBuildInfo(ServerConnection connection, Consumer<QueryResult> callback, Consumer<Throwable> handler) {

        CommandRunner.startThreadWithHandler(() -> {
            final MongoClient client = (MongoClient) connection.getClient();
            final CommandResult info = client.getDB("admin").command("buildinfo");

            final QueryDetails details = new QueryDetails("admin", "");
            final QueryResult results = new QueryDetailsHolder(details);

            if (null != info) {
                final DocumentNode result = BsonValueFormatter.findKeyPath(info, "");
                results.addResult(result);
                result.setName("(1) {server build info}");
            }

            if (null != callback) {
                callback.accept(results);
            }
        }, error -> {
            if (null != handler) {
                handler.accept(error);
            }
        });
    }

    /**
     * Same pattern as loadServerBuildInfo, using serverStatus and naming the single result "(1)
     * {server status}".
     */
    @Override
    public void loadServerStatus(ServerConnection connection, Consumer<QueryResult> callback, Consumer<Throwable> handler) {

        CommandRunner.startThreadWithHandler(() -> {
            final MongoClient client = (MongoClient) connection.getClient();
            final CommandResult info = client.getDB("admin").command(new BasicDBObject("serverStatus", 1));

            final QueryDetails details = new QueryDetails("admin", "");
            final QueryResult results = new QueryDetailsHolder(details);

            if (null != info) {
                final DocumentNode result = BsonValueFormatter.findKeyPath(info, "");
                results.addResult(result);
                result.setName("(1) {server status}");
            }

            if (null != callback) {
                callback.accept(results);
            }
        }, error -> {
            if (null != handler) {
                handler.accept(error);
            }
        });
    }

    @Override
    public ConnectionInfo parseUri(String uri) {
        // Stays 0 when the version text is not a number, which also triggers the old-version
        // warning.
        Integer version = 0;

        final ConnectionInfo connectionInfo = new ConnectionInfo();
        if (uri.startsWith("mongodb://")) {
            final int pos = uri.indexOf('@');
            if (pos > -1) {
                final String pair = uri.substring("mongodb://".length(), pos);
                if (!pair.contains(":")) {
                    uri = "mongodb://" + pair + ":" + uri.substring(pos);
                }
            }
        }

        // Pick up any extensions
        final Map<String, List<String>> extensions = parseExtensions(uri);
        // Extensions are read from the full URI, and MongoClientURI is given the text without
        // them.
        final String rawUri = stripExtensions(uri);

        // Try to pick up user credential information from the raw URI
        final MongoClientURI parser = new MongoClientURI(rawUri);

        final String userName = parser.getUsername();
        // A non-blank user name selects NORMAL authentication. The mechanism check below may
        // replace it with LDAP, Kerberos or X.509.
        if (userName != null && !userName.trim().isEmpty()) {
            connectionInfo.setAuthenticationMode(AuthMethod.NORMAL);
            connectionInfo.setUserName(userName);

            final char[] secret = parser.getPassword();
            if (null != secret) {
                connectionInfo.setSecretAndSsh(secret, true);
            }

            // The URI's database becomes the user database and is also made visible. An authSource
            // read below replaces the user database but not the visible entry.
            if (parser.getDatabase() != null) {
                connectionInfo.setUserDB(parser.getDatabase());
                connectionInfo.addVisibleDB(parser.getDatabase());
            }
        }

        // The credential's mechanism refines the auth mode, so a URI with a user name but no
        // mechanism stays NORMAL. A non-empty source then replaces the user database.
        final MongoCredential credential = parser.getCredentials();
        if (null != credential) {
            if (MongoCredential.PLAIN_MECHANISM.equals(credential.getMechanism())) {
                connectionInfo.setAuthenticationMode(AuthMethod.LDAP);
            }
            else if (MongoCredential.GSSAPI_MECHANISM.equals(credential.getMechanism())) {
                connectionInfo.setAuthenticationMode(AuthMethod.KERBEROS);
                // The service name comes from the service_name mechanism property and falls back
                // to the default.
                connectionInfo.setKerberosServiceName(credential.getMechanismProperty("service_name", ConnectionInfo.defaultServiceName()));
            }
            else if (MongoCredential.MONGODB_X509_MECHANISM.equals(credential.getMechanism())) {
                // X.509 implies SSL, so SSL is switched on even without ssl=true in the URI.
                connectionInfo.setAuthenticationMode(AuthMethod.X509);
                connectionInfo.setUserName(userName);
                connectionInfo.setUseSSL(true);
            }

            final String source = credential.getSource();
            if (!Strings.isNullOrEmpty(source)) {
                connectionInfo.setUserDB(source.trim());
            }
        }

        // Get server address(es) from the URI
        final List<String> addresses = parser.getHosts();
        connectionInfo.setServerAddresses(addresses.stream().map(HostPort::parse).collect(Collectors.toList()));

        // Use the replica set name, if any, as the connection name
        if (!TextUtils.asString(parser.getOptions().getRequiredReplicaSetName()).isEmpty()) {
            // The replica set name, when present, becomes the connection name. An extension name
            // read later replaces it.
            connectionInfo.setName(parser.getOptions().getRequiredReplicaSetName());
        }

        // Several servers make a multi-server connection
        switch (addresses.size()) {
            case 0:
                Logger.warn("No servers found in URI");
                break;
            case 1:
                break;
            // Several hosts give MULTI. With one host the mode keeps ConnectionInfo's default, and
            // with none only a warning is logged.
            default:
                connectionInfo.setConnectionMode(ConnectionMode.MULTI);
                break;
        }

        // Read preference, idle time and server selection timeout come from the driver's parsed
        // options. Socket and connect timeouts come only from the extensions.
        connectionInfo.setReadPreference(fromReadPreference(parser.getOptions().getReadPreference()));
        connectionInfo.setAdvancedMaxConnectionIdleTime(parser.getOptions().getMaxConnectionIdleTime());
        connectionInfo.setAdvancedServerSelectionTimeout(parser.getOptions().getServerSelectionTimeout());

        final SocketFactory socketFactory = parser.getOptions().getSocketFactory();
        // An SSL socket factory in the parsed options switches SSL on.
        if (socketFactory instanceof SSLSocketFactory) {
            connectionInfo.setUseSSL(true);
        }

        // Without any 3t options, the result holds only what the standard URI gave.
        if (extensions.isEmpty()) {
            Logger.debug("Parsing URI with NO Acme extensions");
        }
        else {
            // Pick up version of extension structure and check for compatibility
            final String version_txt = getFirstValue(extensions, URI_VERSION_KEY).trim();
            // Extensions without a version key count as version 1. A URI with only 3t.sshUser=x is
            // therefore older than URI_VERSION 2 and logs a warning. The version is used for
            // nothing but that warning.
            if (version_txt.isEmpty()) {
                version = 1;
            }
            else {
                try {
                    version = Integer.parseInt(version_txt);
                }
                catch (NumberFormatException ex) {
                    Logger.warn("Invalid URI version string: {0}", version_txt);
                }
            }
            if (version < URI_VERSION) {
                Logger.warn("URI is from previous version");
            }

            // Advanced timeouts
            String advTimeout = getFirstValue(extensions, SOCKET_TIMEOUT_KEY);
            // Each timeout is applied only when present and numeric. Any other text is logged and
            // ignored.
            if (!advTimeout.isEmpty()) {
                try {
                    int timeout = Integer.parseInt(advTimeout);
                    connectionInfo.setAdvancedSocketTimeout(timeout);
                } catch (NumberFormatException ex) {
                    Logger.warn("Invalid socket timeout string: {0}", advTimeout);
                }
            }

            advTimeout = getFirstValue(extensions, CONNECT_TIMEOUT_KEY);
            if (!advTimeout.isEmpty()) {
                try {
                    int timeout = Integer.parseInt(advTimeout);
                    connectionInfo.setAdvancedConnectTimeout(timeout);
                } catch (NumberFormatException ex) {
                    Logger.warn("Invalid connect timeout string: {0}", advTimeout);
                }
            }

            // Connection mode
            final String connectionMode = getFirstValue(extensions, CONNECTION_MODE_KEY);
            // A given mode is used as it is. Otherwise the deprecated sharded=true flag maps to
            // MULTI, and with neither, the mode chosen from the host count stands.
            if (!connectionMode.isEmpty()) {
                connectionInfo.setConnectionMode(ConnectionMode.fromString(connectionMode));
            }
            else {
                // Backward compatibility with deprecated keys
                if (getFirstValue(extensions, SHARDED_KEY).toLowerCase().equals("true")) {
                    connectionInfo.setConnectionMode(ConnectionMode.MULTI);
                }
            }

            // SSH tunnel settings
            if (getFirstValue(extensions, SSH_KEY).toLowerCase().equals("true")) {

                // With 3t.ssh=true the SSH settings are read. Missing values arrive as empty
                // strings from getFirstValue.
                connectionInfo.setUseSsh(true);

                connectionInfo.setSshAddress(getFirstValue(extensions, SSH_ADDRESS_KEY));
                connectionInfo.setSshPortString(getFirstValue(extensions, SSH_PORT_KEY));

                // The auth mode text is lowercased before AuthMode.parse.
                connectionInfo.setSshAuthMode(AuthMode.parse(getFirstValue(extensions, SSH_AUTH_MODE_KEY).toLowerCase()));

                connectionInfo.setSshUserName(getFirstValue(extensions, SSH_USER_KEY));
                connectionInfo.setSshPassword(getFirstValue(extensions, SSH_PASSWORD_KEY).toCharArray(), true);

                connectionInfo.setSshPrivateKeyPath(getFirstValue(extensions, SSH_PK_PATH_KEY));

                connectionInfo.setSshPrivateKey(getFirstValue(extensions, SSH_PK_PASSPHRASE_KEY).toCharArray(), true);
                // The private key passphrase is used unless the flag reads false in any case. This
                // matches buildUri, which writes the flag only when it is false.
                if (getFirstValue(extensions, SSH_USE_PK_PASSPHRASE_KEY).toLowerCase().equals("false")) {
                    connectionInfo.setUseSshPrivateKey(false);
                }
                else {
                    connectionInfo.setUseSshPrivateKey(true);
                }
            }
            else {
                connectionInfo.setUseSsh(false);
            }

            // These values are no longer used
            getFirstValue(extensions, RS_CONNECT_TO_KEY);
            getFirstValue(extensions, RS_PREFERRED_MEMBER_KEY);

            // Kerberos realm and KDC are read whatever the auth mode. Absent keys give empty
            // strings.
            connectionInfo.setKerberosRealm(getFirstValue(extensions, REALM_KEY));
            connectionInfo.setKerberosKDC(getFirstValue(extensions, KDC_KEY));

            // Each path is read from the current key first and from the deprecated X.509 key
            // second.
            connectionInfo.setClientCertPath(getFirstValue(extensions, CLIENT_CERT_PATH_KEY, X509_CLIENT_CERT_PATH_KEY));
            connectionInfo.setRootCACertPath(getFirstValue(extensions, ROOT_CA_PATH_KEY, X509_ROOT_CA_PATH_KEY));

            final String certPreferenceKey = getFirstValue(extensions, CERTIFICATE_PREFERENCE_KEY);
            // A certificate preference switches SSL on. Without one, a root CA path alone still
            // does and implies FROM_FILE.
            if (!certPreferenceKey.isEmpty()) {
                connectionInfo.setUseSSL(true);
                connectionInfo.setCertPreference(CertificatePreference.fromString(certPreferenceKey));
            }
            else {
                // Backwards compatibility
                if (!connectionInfo.getRootCACertPath().isEmpty()) {
                    connectionInfo.setUseSSL(true);
                    connectionInfo.setCertPreference(CertificatePreference.FROM_FILE);
                }
            }

            connectionInfo.setClientCertPassword(getFirstValue(extensions, CLIENT_CERT_PASSWORD_KEY, X509_CLIENT_CERT_PASSWORD_KEY).toCharArray(), true);
            // The client certificate password counts as used when a password is stored or when the
            // flag reads true. buildUri writes the flag only when it is false, so a missing flag
            // with no stored password gives false.
            connectionInfo.setUseClientCertPassword(
                connectionInfo.getClientCertPassword().hasValue() ||
                getFirstValue(extensions, USE_CLIENT_CERT_PASSWORD_KEY, X509_USE_CLIENT_CERT_PASSWORD_KEY).toLowerCase().equals("true"));

            final String visibleDBs = getFirstValue(extensions, DATABASES_KEY);
            if (!visibleDBs.isEmpty()) {
                connectionInfo.addVisibleDB(visibleDBs);
            }

            // The name is URL-decoded because buildUri URL-encodes it, so My+Set becomes My Set.
            final String name = getFirstValue(extensions, CONNECTION_NAME_KEY);
            if (!name.isEmpty()) {
                String new_name;
                try {
                    new_name = URLDecoder.decode(name, "UTF-8");
                }
                catch (UnsupportedEncodingException ex) {
                    Logger.warn(ex);
                    new_name = name;
                }

                connectionInfo.setName(new_name);
            }

            // The color text goes to the color store unchanged.
            final String color = getFirstValue(extensions, DEFAULT_COLOR_KEY);
            if (!color.isEmpty()) {
                connectionInfo.getColorStore().setColorText(color);
            }
        }

        return connectionInfo;
    }

    /**
     * Collects every query piece whose lowercased key starts with 3t into a map from lowercased
     * key to all of its values in order. Other pieces are ignored. Continuation pieces rebuild
     * escaped values, so 3t.sshPassword=a&amp;b yields a&b.
     */
    private Map<String, List<String>> parseExtensions(String uri) {
        final Map<String, List<String>> results = new HashMap<>();

        final QueryString qs = new QueryString(uri);
        String lastKey = null;
        for (String pair : qs.parameters()) {
            // An "&amp;" inside a value is split off as an "amp;" piece; it is joined back
            // to the value of the preceding extension key.
            if (lastKey != null && pair.startsWith("amp;")) {
                final List<String> values = results.get(lastKey);
                values.set(values.size() - 1, values.get(values.size() - 1) + "&" + pair.substring(4));
                continue;
            }
            // Any other piece ends the joining. An amp; piece after a non-extension parameter is
            // therefore handled as an ordinary piece and, having no 3t key, dropped.
            lastKey = null;
            final int pos = pair.indexOf("=");
            if (pos >= 0) {
                final String key = pair.substring(0, pos).toLowerCase();
                if (!key.startsWith("3t")) {
                    continue;
                }

                final String value = pair.substring(pos + 1);

                // A repeated key appends to the same list, and getFirstValue later skips its empty
                // entries.
                List<String> values = results.get(key);
                if (values == null) {
                    values = new ArrayList<>(1);
                }
                values.add(value);

                results.put(key, values);
                // Remembered so that a following amp; piece extends this value.
                lastKey = key;
            }
        }

        return results;
    }

    /**
     * Returns the first non-empty value, trying the keys in the order given and each key's values
     * in order, or an empty string when none has one. Callers can therefore call trim, isEmpty and
     * toLowerCase on the result without null checks.
     */
    private String getFirstValue(Map<String, List<String>> extensions, String... theKeys) {

        for (String key : theKeys) {
            // Lowercased to match the keys stored by parseExtensions.
            key = key.toLowerCase();
            if (extensions.containsKey(key)) {
                for (String value : extensions.get(key)) {
                    if (null != value && !value.isEmpty()) {
                        return value;
                    }
                }
            }
        }

        // An empty string rather than null, which parseUri relies on throughout.
        return "";
    }

    /**
     * Removes the extension options from the URI text so that MongoClientURI sees only standard
     * options. Each extension piece and its amp; continuations are deleted by literal replacement,
     * together with a following & when another piece comes after it. For example,
     * ?3t.uriVersion=2&ssl=true becomes ?ssl=true.
     */
    private String stripExtensions(String uri) {
        final QueryString qs = new QueryString(uri);
        final Iterator<String> iter = qs.parameters().iterator();
        boolean inExtension = false;
        while (iter.hasNext()) {
            String pair = iter.next();
            // A piece belongs to an extension when it starts with 3t, or when it starts with amp;
            // right after an extension piece. This prefix test is case-sensitive, unlike the one
            // in parseExtensions.
            inExtension = pair.startsWith("3t") || (inExtension && pair.startsWith("amp;"));
            if (inExtension) {
                if (iter.hasNext()) {
                    pair = pair + "&";
                }
                // replaceAll with a quoted pattern removes every literal occurrence of the piece
                // anywhere in the URI text.
                uri = uri.replaceAll(Pattern.quote(pair), "");
            }
        }
        return uri;
    }

    @Override
    public String buildUri(ConnectionInfo connectionInfo, boolean saveSecrets, boolean saveExtensions, String replicaSetName) {
        final StringBuilder uri = new StringBuilder("mongodb://");

        // User credentials and list of servers for plain text connection
        if (connectionInfo.isSecretPresent()) {
            // User name and password are URL-encoded as UTF-8. If encoding throws, the raw text is
            // kept.
            String s = connectionInfo.getUserName();
            try {
                s = URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                Logger.error(ex);
            }
            uri.append(s);

            // Without saveSecrets the URI carries user@ with no colon, which parseUri rewrites as
            // user:@.
            if (saveSecrets) {
                uri.append(":");

                s = connectionInfo.getSecret().getValue();
                try {
                    s = URLEncoder.encode(s, "UTF-8");
                } catch (UnsupportedEncodingException ex) {
                    Logger.error(ex);
                }
                uri.append(s);
            }

            uri.append("@");
        }
        // Null addresses are skipped. Each remaining one is written as host:port and joined with
        // commas, as in h1:27017,h2:27018.
        uri.append(String.join(",", connectionInfo.getServerAddresses().stream().filter(a -> null != a)
            .map(a -> a.getHost() + ":" + a.getPort()).collect(Collectors.toList())));

        boolean isPathSet = false;
        // The user database is written as the path only alongside credentials. isPathSet lets the
        // options step add a bare / otherwise.
        if (connectionInfo.isSecretPresent() && !connectionInfo.getUserDB().isEmpty()) {
            uri.append("/");
            uri.append(connectionInfo.getUserDB());
            isPathSet = true;
        }

        // Build list of options for plain text connection
        final Set<String> uriOptions = new HashSet<>();
        // replicaSet is written only when the caller passes a name. exportConnections passes null.
        if (null != replicaSetName) {
            try {
                uriOptions.add("replicaSet=" + URLEncoder.encode(replicaSetName, "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                Logger.warn(ex);
            }
        }
        if (connectionInfo.isUseSSL()) {
            uriOptions.add("ssl=true");
        }

        // Idle time and server selection timeout appear only when they differ from
        // ConnectionInfo's defaults. readPreference is always written, so the options set is never
        // empty and the URI always gets a query.
        if (connectionInfo.getAdvancedMaxConnectionIdleTime() != ConnectionInfo.defaultMaxConnectionIdleTime()) {
            uriOptions.add("maxIdleTimeMS=" + connectionInfo.getAdvancedMaxConnectionIdleTime());
        }
        if (connectionInfo.getAdvancedServerSelectionTimeout() != ConnectionInfo.defaultTimeout()) {
            uriOptions.add("serverSelectionTimeoutMS=" + connectionInfo.getAdvancedServerSelectionTimeout());
        }

        uriOptions.add("readPreference=" + connectionInfo.getReadPreference().getLookupName());

        // External mechanisms set authSource=$external and their mechanism name. NORMAL and any
        // other mode add nothing here and rely on the path database.
        switch (connectionInfo.getAuthenticationMode()) {
            case KERBEROS:
                uriOptions.add("authSource=$external");
                uriOptions.add("authMechanism=" + MongoCredential.GSSAPI_MECHANISM);

                // The service name is written only when needsAuthentication is true. parseUri
                // otherwise falls back to the default service name.
                if (connectionInfo.needsAuthentication()) {
                    uriOptions.add("gssapiServiceName=" + connectionInfo.getKerberosServiceName());
                }
                break;

            case LDAP:
                uriOptions.add("authSource=$external");
                uriOptions.add("authMechanism=" + MongoCredential.PLAIN_MECHANISM);
                break;

            case X509:
                uriOptions.add("authSource=$external");
                uriOptions.add("authMechanism=" + MongoCredential.MONGODB_X509_MECHANISM);
                break;

            default:
                break;
        }

        // Build list of options for the extended properties
        if (saveExtensions) {
            // URI_VERSION is always written with the extensions, so parsing this output does not
            // log the old-version warning.
            uriOptions.add(URI_VERSION_KEY + "=" + URI_VERSION);

            final String name = TextUtils.asString(connectionInfo.getName());
            if (!name.isEmpty()) {
                try {
                    // URL-encoded here and decoded by parseUri, so names with spaces or & survive
                    // the round trip.
                    uriOptions.add(CONNECTION_NAME_KEY + "=" + URLEncoder.encode(name, "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    Logger.warn(ex);
                }
            }

            final String color = connectionInfo.getColorStore().getColorText();
            if (!color.isEmpty()) {
                uriOptions.add(DEFAULT_COLOR_KEY + "=" + color);
            }

            // Both timeouts are always written with the extensions, even at their defaults.
            uriOptions.add(SOCKET_TIMEOUT_KEY + "=" + connectionInfo.getAdvancedSocketTimeout());
            uriOptions.add(CONNECT_TIMEOUT_KEY + "=" + connectionInfo.getAdvancedConnectTimeout());

            // Deprecated key, still read by parseUri when no connection mode is given
            if (connectionInfo.getConnectionMode().equals(ConnectionMode.MULTI)) {
                uriOptions.add(SHARDED_KEY + "=true");
            }
            // The mode is written with toString and read back with ConnectionMode.fromString.
            uriOptions.add(CONNECTION_MODE_KEY + "=" + connectionInfo.getConnectionMode().toString());

            // SSH options are written only when the tunnel is enabled. parseUri reads them only
            // because 3t.ssh is then true.
            if (connectionInfo.isTunnelEnabled()) {
                uriOptions.add(SSH_KEY + "=true");

                uriOptions.add(SSH_ADDRESS_KEY + "=" + connectionInfo.getHost3());
                uriOptions.add(SSH_PORT_KEY + "=" + connectionInfo.getPort2());

                uriOptions.add(SSH_AUTH_MODE_KEY + "=" + connectionInfo.getAuthMode().toString());

                if (!connectionInfo.getUserName2().isEmpty()) {
                    uriOptions.add(SSH_USER_KEY + "=" + connectionInfo.getUserName2());
                    if (saveSecrets && connectionInfo.getPassword().hasValue()) {
                        // Only "&" is escaped, as "&amp;". parseExtensions joins any split pieces
                        // and unescapes it, so such a value returns with "&" in it.
                        uriOptions.add(SSH_PASSWORD_KEY + "=" + connectionInfo.getPassword().getValue().replaceAll("&", "&amp;"));
                    }
                }

                // The passphrase-use flag is written only when false, matching parseUri's default
                // of true.
                if (!connectionInfo.getPrivateKeyPath().isEmpty()) {
                    uriOptions.add(SSH_PK_PATH_KEY + "=" + connectionInfo.getPrivateKeyPath());
                    if (saveSecrets && connectionInfo.getPassphrase().hasValue()) {
                        uriOptions.add(SSH_PK_PASSPHRASE_KEY + "=" + connectionInfo.getPassphrase().getValue().replaceAll("&", "&amp;"));
                    }
                    if (!connectionInfo.hasPassphrase()) {
                        uriOptions.add(SSH_USE_PK_PASSPHRASE_KEY + "=" + connectionInfo.hasPassphrase());
                    }
                }
            }

            // Visible databases are written only when at least one exists, with & escaped as
            // &amp;.
            if (connectionInfo.getVisibleDBArray().length > 0) {
                uriOptions.add(DATABASES_KEY + "=" + connectionInfo.getVisibleDBs().replaceAll("&", "&amp;"));
            }

            // Realm and KDC are written only for Kerberos that needs authentication, and each only
            // when not empty.
            if (connectionInfo.getAuthenticationMode().equals(AuthMethod.KERBEROS) && connectionInfo.needsAuthentication()) {
                if (!Strings.isNullOrEmpty(connectionInfo.getKerberosRealm())) {
                    uriOptions.add(REALM_KEY + "=" + connectionInfo.getKerberosRealm());
                }
                if (!Strings.isNullOrEmpty(connectionInfo.getKerberosKDC())) {
                    uriOptions.add(KDC_KEY + "=" + connectionInfo.getKerberosKDC());
                }
            }

            // Certificate options are written when SSL is on or for X.509. The preference key
            // written here makes parseUri switch SSL on again.
            if (connectionInfo.isUseSSL() || connectionInfo.getAuthenticationMode().equals(AuthMethod.X509)) {
                uriOptions.add(CERTIFICATE_PREFERENCE_KEY + "=" + connectionInfo.getCertPreference().toString());
                if (!Strings.isNullOrEmpty(connectionInfo.getRootCACertPath())) {
                    uriOptions.add(ROOT_CA_PATH_KEY + "=" + connectionInfo.getRootCACertPath());
                }
                if (!Strings.isNullOrEmpty(connectionInfo.getClientCertPath())) {
                    uriOptions.add(CLIENT_CERT_PATH_KEY + "=" + connectionInfo.getClientCertPath());
                }

                // Like the passphrase flag, the use-client-cert-password flag is written only when
                // false.
                if (!connectionInfo.isUseClientCertPassword()) {
                    uriOptions.add(USE_CLIENT_CERT_PASSWORD_KEY + "=" + connectionInfo.isUseClientCertPassword());
                }
                if (saveSecrets && connectionInfo.getClientCertPassword().hasValue()) {
                    uriOptions.add(CLIENT_CERT_PASSWORD_KEY + "=" + connectionInfo.getClientCertPassword().getValue().replaceAll("&", "&amp;"));
                }
            }
        }

        // Append the list of options to the plain text URI
        if (uriOptions.size() > 0) {
            if (!isPathSet) {
                uri.append("/");
                isPathSet = true;
            }

            uri.append("?");
            uri.append(String.join("&", uriOptions));
        }

        return uri.toString();
    }

    /**
     * Builds a text block: a two-line comment header with the current date and time, then for each
     * connection a // line with its name and its URI, separated by blank lines. importConnections
     * reads this format back and ignores the comment lines.
     */
    @Override
    public String exportConnections(Collection<ConnectionInfo> listing, boolean saveSecrets, boolean saveExtensions) {
        final StringBuilder exported = new StringBuilder(MessageFormat.format(
                "// Connections Exported from Acme Desk -- " + Brand.STUDIO_3T_OVERVIEW + "\n" +
                "// Exported on {0,date} {0,time}\n" +
                "\n",
                new Date()));

        // String::concat joins the entries, and the trim drops the blank line after the last one.
        exported.append(listing.stream()
                .map(connection -> ("// " + connection.getName() + "\n" +
                        buildUri(connection, saveSecrets, saveExtensions, null) + "\n" +
                        "\n"))
                .reduce("", String::concat).trim());

        return exported.toString();
    }

    /**
     * Parses a text of URIs separated by blank lines and drops lines that start with //. A block
     * that fails to parse becomes a null entry, so the list holds one element per block in order
     * and callers must allow for nulls.
     */
    @Override
    public List importConnections(String uri) {
        // Ignore comment lines; connections are separated by blank lines
        uri = String.join("\n",
                Arrays.asList(uri.split("\\n")).stream()
                .filter(line -> !line.startsWith("//"))
                .collect(Collectors.toList()));

        // The split allows whitespace around the blank line, and each block is trimmed, so
        // newlines left by removed header lines do not matter.
        final List<String> blocks = Arrays.asList(uri.split("\\s*\\n\\s*\\n\\s*"));
        return blocks.stream().map(block -> {
            try {
                return parseUri(block.trim());
            }
            catch (Exception ex) {
                Logger.debug(ex, "Failed to parse an imported connection");
                return null;
            }
        }).collect(Collectors.toList());
    }

    /**
     * Sends isMaster to admin and treats the server as a mongos when the reply's msg is isdbgrid.
     * A MongoException is logged and counts as not sharded.
     */
    private boolean isSharded(ServerConnection connection) {

        final MongoClient mongoClient = (MongoClient) connection.getClient();
        try {
            return "isdbgrid".equals(TextUtils.asString(mongoClient.getDB("admin")
                    .command(new BasicDBObject("isMaster", 1))
                    .get("msg")));
        }
        catch (MongoException ex) {
            Logger.debug(ex);
            Logger.warn("FAILED: assuming a NON-SHARDED connection");
            return false;
        }
    }

    /**
     * The 3.x driver keeps the cluster description of a ReplicaSetStatus private; it is read
     * reflectively. Driver exceptions (e.g. a timeout) are rethrown as they are.
     */
    private static ClusterDescription clusterDescriptionOf(ReplicaSetStatus status) {
        try {
            java.lang.reflect.Method method = ReplicaSetStatus.class.getDeclaredMethod("getClusterDescription");
            // setAccessible is needed because the method is private. invoke wraps anything the
            // method throws in InvocationTargetException, which is unwrapped below.
            method.setAccessible(true);
            return (ClusterDescription) method.invoke(status);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // Runtime causes such as MongoTimeoutException are rethrown unchanged so callers can
            // catch them by type. Other causes are wrapped in IllegalStateException.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read the cluster description", e);
        }
    }

    /**
     * Get the server list and the cluster type from a replica set status
     * @param replicaSetStatus the replicaSet object
     * @return a Pair with the list of servers in the replica set and the cluster type
     */
    private Pair<List<ReplicaMember>, ClusterType> getReplicaSetServers(ReplicaSetStatus replicaSetStatus) {

        // A null status, or a null cluster description below, yields an empty list with cluster
        // type UNKNOWN.
        if (replicaSetStatus == null) {
            return new Pair<>(Collections.emptyList(), ClusterType.UNKNOWN);
        }
        ClusterDescription cluster;
        try {
            cluster = clusterDescriptionOf(replicaSetStatus);
        }
        catch (MongoTimeoutException e) {
            // The 3.x driver's timeout exception carries no cluster description.
            throw e;
        }
        catch (MongoIncompatibleDriverException e) {
            // An incompatible-driver exception may carry the cluster description, which is then
            // used to list the members. It is rethrown only when it carries none.
            cluster = e.getClusterDescription();
            if (cluster == null) {
                throw e;
            }
        }

        if (cluster == null) {
            return new Pair<>(Collections.emptyList(), ClusterType.UNKNOWN);
        }
        final ClusterType clusterType = cluster.getType();
        final String replicaSetName = replicaSetStatus.getName();
        final List<ReplicaMember> servers = new ArrayList<>();

        // Each server becomes a ReplicaMember with its primary flag, the set name (empty when
        // null), any server error, and a summary such as "Online [PRIMARY]" or "Connecting...
        // [UNKNOWN/OTHER]".
        for (ServerDescription serverDescription : cluster.getServerDescriptions()) {
            ServerAddress address = serverDescription.getAddress();
            ReplicaMember m = ReplicaMember.fromAddress(new HostPort(address.getHost(), address.getPort()));
            m.getDescription().primary = serverDescription.isPrimary();
            m.getDescription().replicaSetName = Strings.nullToEmpty(replicaSetName);
            m.getDescription().summary = String.format("%s [%s]", describeConnectionState(serverDescription.getState()),
                    describeServerType(serverDescription.getType()).toUpperCase());
            m.getDescription().error = serverDescription.getException();
            servers.add(m);
        }

        return new Pair<>(servers, clusterType);
    }

    /**
     * Detects the topology of a connected client and stores the server list and connection mode on
     * both the ServerConnection and its ConnectionInfo. A replica set status from the driver means
     * a replica set, whose members are also recomputed on demand through a supplier. Otherwise the
     * client's address list is used and counts as sharded for a mongos or when it holds more than
     * one address. Every failure, including an invalid or closed connection, is rethrown as
     * ConnectionException.
     */
    @Override
    @SneakyThrows
    public void updateServerStatus(ServerConnection connection) {

        try {
            if ((connection == null) || (connection.getClient() == null) || !(connection.getClient() instanceof MongoClient)) {
                throw new Exception("Invalid connection / not found / is null");
            }

            if (!connection.isConnected()) {
                throw new Exception("Connection is closed");
            }

            final ConnectionInfo connInfo = connection.getConnectionInfo();
            final MongoClient client = (MongoClient) connection.getClient();

            try {
                // replSetGetStatus sets the replica set flag from its ok value. A thrown failure
                // is only logged and leaves the flag as it was. The driver status checked next can
                // still set the flag to true.
                final CommandResult info = client.getDB("admin").command("replSetGetStatus");
                Logger.info("replSetGetStatus:\n{0}", info);
                connection.setReplicaSet(info.ok());
            }
            catch (Exception e) {
                Logger.warn(e, "Failed to execute db.runCommand({replSetGetStatus: 1})");
            }

            // A null status selects the direct-or-mongos branch below.
            final ReplicaSetStatus replicaSetStatus = client.getReplicaSetStatus();

            List replicaMembers = null;
            ClusterType clusterType;
            if (replicaSetStatus != null) {
                connection.setReplicaSet(true);

                Logger.debug("Replica set detected");
                final Pair<List<ReplicaMember>, ClusterType> result = getReplicaSetServers(replicaSetStatus);
                replicaMembers = result.getFirst();
                clusterType = result.getSecond();

                //
                // Recompute the replica set members whenever they are requested
                //
                connection.setServerSupplier(() -> {
                    // The supplier keeps the status object and rereads its cluster description on
                    // every call, so later requests see members that joined or changed state.
                    return getReplicaSetServers(replicaSetStatus).getFirst();
                });
            }
            else {
                Logger.debug("Direct connection OR mongos server(s)");

                final boolean isSharded = isSharded(connection);
                // For a mongos each address is wrapped with ServerHost.fromAddress. Otherwise
                // plain HostPort values are kept.
                final List addresses = client.getServerAddressList().stream()
                        .map(item -> new HostPort(item.getHost(), item.getPort()))
                        .map(item -> isSharded ? ServerHost.fromAddress(item) : item)
                        .collect(Collectors.toList());

                // Two addresses without a mongos still count as SHARDED, while one plain server
                // counts as STANDALONE.
                if (addresses.size() > 1 || isSharded) {
                    clusterType = ClusterType.SHARDED;
                }
                else {
                    clusterType = ClusterType.STANDALONE;
                }
                replicaMembers = addresses;
            }

            if (null != replicaMembers) {
                connection.setServerAddresses(replicaMembers);
            }
            connInfo.setServerAddresses(replicaMembers);

            // Replica sets and sharded clusters become MULTI. STANDALONE, UNKNOWN and any other
            // type become DIRECT, which makes a later doConnect pick the first address.
            switch (clusterType) {
                case REPLICA_SET:
                    Logger.debug("ReplicaSet found: {0}", connection.getServerAddresses());
                    connInfo.setConnectionMode(ConnectionMode.MULTI);
                    break;

                case SHARDED:
                    Logger.debug("Sharded server detected: {0}", connection.getServerAddresses());
                    connInfo.setConnectionMode(ConnectionMode.MULTI);
                    break;

                default:
                    Logger.debug("Direct/Other server detected ({0}): {1}", clusterType, connection.getServerAddresses());
                    connInfo.setConnectionMode(ConnectionMode.DIRECT);
                    break;
            }
        }
        catch (Exception e) {
            Logger.error(e, "FAILED TO UPDATE");
            throw new ConnectionException("Failed to update server status\n\n" +
                describeError(e, connection.getConnectionInfo()), e);
        }
    }

    /**
     * Labels a driver server type for the member summary. Types not listed, such as UNKNOWN, read
     * Unknown/Other.
     */
    private String describeServerType(ServerType type) {
        switch (type) {
            case STANDALONE:
                return "Standalone";
            case REPLICA_SET_PRIMARY:
                return "Primary";
            case REPLICA_SET_SECONDARY:
                return "Secondary";
            case REPLICA_SET_ARBITER:
                return "Arbiter";
            case REPLICA_SET_GHOST:
                return "Ghost";
            case SHARD_ROUTER:
                return "Shard Router";
            default:
                return "Unknown/Other";
        }
    }

    /**
     * Only CONNECTED reads Online. Every other state reads Connecting....
     */
    private String describeConnectionState(ServerConnectionState state) {
        switch (state) {
            case CONNECTED:
                return "Online";
            case CONNECTING:
            default:
                return "Connecting...";
        }
    }

}
