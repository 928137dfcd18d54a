/*
 * Imports connections from MongoBooster's app.json, reading its "connections" array through
 * JsonConnectionImporter's helpers. Each entry becomes exactly one ConnectionInfo with host, port,
 * TLS flag, auth database, user and SSH settings. Secret values go through lookupText. The class
 * is a singleton created in the static initializer.
 */
package unnamed;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * ConnectionImporter for importing connections from MongoBooster's JSON configuration file.
 * The app.json file is looked up in {@code .config/MongoBooster} in the user's home directory.
 *
 */
public class MongoBoosterImporter extends JsonConnectionImporter {

    @Override
    public String getSourceName() {
        return "MongoBooster";
    }

    @Override
    protected List parseConnectionEntry(Map root) {
        ConnectionInfo connectionInfo = new ConnectionInfo();

        // Normal connection
        connectionInfo.setName(lookupString(root, "name").trim());
        // Only the first host of the URI is imported; further hosts are ignored.
        connectionInfo.setHost(lookupString(root, "uri", "hosts", 0, "host"));
        connectionInfo.setPort(lookupString(root, "uri", "hosts", 0, "port"));
        connectionInfo.setUseSSL(lookupBoolean(root, "uri", "options", "ssl"));
        connectionInfo.setUserDB(lookupString(root, "uri", "options", "authSource"));

        connectionInfo.setUserName(lookupString(root, "uri", "username"));
        connectionInfo.setSecretAndSsh(lookupText(root, "uri", "password").toCharArray(), true);

        // SSH connection
        String sshServer = lookupString(root, "ssh", "server");
        String sshPort = lookupString(root, "ssh", "port");
        String sshUsername = lookupString(root, "ssh", "username");
        String sshPassword = lookupText(root, "ssh", "password");
        String keyPath = lookupString(root, "ssh", "keyPath");
        String passphrase = lookupText(root, "ssh", "passphrase");

        // SSH counts as enabled when any of server, username, password, key path or passphrase is
        // non-empty. A port given on its own does not enable it.
        connectionInfo.setUseSsh(!(sshServer.isEmpty() && sshUsername.isEmpty() && sshPassword.isEmpty() && keyPath.isEmpty() && passphrase.isEmpty()));
        connectionInfo.setSshAddress(sshServer);
        connectionInfo.setSshPortString(sshPort);
        connectionInfo.setSshUserName(sshUsername);

        if (!sshPassword.isEmpty()) {
            connectionInfo.setSshPassword(sshPassword.toCharArray(), true);
        }
        if (!passphrase.isEmpty()) {
            connectionInfo.setSshPrivateKey(passphrase.toCharArray(), true);
            connectionInfo.setUseSshPrivateKey(true);
        } else {
            connectionInfo.setUseSshPrivateKey(false);
        }
        // The key path alone decides the SSH mode: with a path, private-key authentication;
        // without one, password authentication.
        if (keyPath.isEmpty()) {
            connectionInfo.setSshAuthMode(AuthMode.PASSWORD);
        } else {
            connectionInfo.setSshAuthMode(AuthMode.PRIVATE_KEY);
            connectionInfo.setSshPrivateKeyPath(keyPath);
        }

        // Authentication is NORMAL only with both a non-empty user name and a secret that is set;
        // otherwise it is NONE.
        if (!connectionInfo.getUserName().isEmpty() && connectionInfo.getSecret().isSet()) {
            connectionInfo.setAuthenticationMode(AuthMethod.NORMAL);
        } else {
            connectionInfo.setAuthenticationMode(AuthMethod.NONE);
        }

        return Arrays.asList(connectionInfo);
    }

    protected List getDefaultConfigFiles() {
        List ret = new ArrayList<>();
        // Resolved against the user.home system property each time it is called.
        ret.add(Paths.get(System.getProperty("user.home"), ".config", "MongoBooster", "app.json"));
        return ret;
    }

    protected String lookupText(Object obj, Object... path) {
        // The looked-up value is discarded; secret values are always imported empty
        TextUtils.asString(lookup(obj, path));
        return "";
    }


    private static MongoBoosterImporter instance;

    public static MongoBoosterImporter getInstance() {
        return instance;
    }

    static {
        // Created eagerly when the class loads; the private constructor keeps this the only
        // instance.
        instance = new MongoBoosterImporter();
    }

    private MongoBoosterImporter() {
    }

    @Override
    protected Iterable getImportFiles() {
        return getDefaultConfigFiles();
    }
}
