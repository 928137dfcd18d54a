/*
 * A flat record of one connection in which every value, including flags and ports, is kept as a
 * string. XStream writes the fields as XML attributes. toConnectionInfo turns the strings into a
 * ConnectionInfo and chooses the authentication and SSH modes from which values are empty.
 */
package unnamed;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;
import java.util.Arrays;

public class StoredConnection implements Serializable {
    @XStreamAsAttribute
    public String name;
    @XStreamAsAttribute
    public String host;
    @XStreamAsAttribute
    public String port;
    @XStreamAsAttribute
    public String username;
    @XStreamAsAttribute
    public String password;
    @XStreamAsAttribute
    public String authSource;
    @XStreamAsAttribute
    public String extraOptions;
    @XStreamAsAttribute
    public String readPreference;
    @XStreamAsAttribute
    public String useSsh;
    @XStreamAsAttribute
    public String sshServer;
    @XStreamAsAttribute
    public String sshUsername;
    @XStreamAsAttribute
    public String sshPassword;
    @XStreamAsAttribute
    public String sshPort;
    @XStreamAsAttribute
    public String sshPassphrase;
    @XStreamAsAttribute
    public String keyPath;

    /**
     * Every field starts as an empty string, so the isEmpty and toCharArray calls in
     * toConnectionInfo have a value to work on.
     */
    private StoredConnection() {
        name = "";
        host = "";
        port = "";
        username = "";
        password = "";
        authSource = "";
        extraOptions = "";
        readPreference = "";
        useSsh = "";
        sshServer = "";
        sshUsername = "";
        sshPassword = "";
        sshPort = "";
        sshPassphrase = "";
        keyPath = "";
    }

    public ConnectionInfo toConnectionInfo() {
        ConnectionInfo c = new ConnectionInfo();
        c.setName(name);
        c.setHost(host);
        c.setPort(port);
        c.setUserName(username);
        c.setSecretAndSsh(password.toCharArray(), true);
        // Without a user name, the authentication mode is left at ConnectionInfo's own default.
        if (!username.isEmpty()) {
            c.setAuthenticationMode(AuthMethod.NORMAL);
        }
        // An empty auth source keeps ConnectionInfo's default authentication database.
        if (!authSource.isEmpty()) {
            c.setUserDB(authSource);
        }
        c.setReadPreference(ReadPreferenceMode.fromString(readPreference));
        // Boolean.parseBoolean gives true only for "true" in any letter case; an empty string
        // gives false.
        c.setUseSsh(Boolean.parseBoolean(useSsh));
        c.setSshAddress(sshServer);
        c.setSshPortString(sshPort);
        c.setSshUserName(sshUsername);
        c.setSshPassword(sshPassword.toCharArray(), true);
        // A key path switches SSH to private-key authentication. The passphrase is then stored
        // even when empty, but is marked for use only when it has text.
        if (!keyPath.isEmpty()) {
            c.setSshAuthMode(AuthMode.PRIVATE_KEY);
            c.setSshPrivateKeyPath(keyPath);
            // The key's passphrase, used only when one is given.
            c.setSshPrivateKey(sshPassphrase.toCharArray(), true);
            c.setUseSshPrivateKey(!sshPassphrase.isEmpty());
        } else {
            c.setSshAuthMode(AuthMode.PASSWORD);
        }
        return c;
    }

    @Override
    public String toString() {
        // Produces the fifteen fields in declaration order in List's bracket format, followed by a
        // newline.
        return Arrays.asList(name, host, port, username, password,
                authSource, extraOptions, readPreference, useSsh, sshServer,
                sshUsername, sshPassword, sshPort, sshPassphrase, keyPath) + "\n";
    }

}
