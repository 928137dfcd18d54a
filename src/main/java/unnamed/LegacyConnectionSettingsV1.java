/*
 * Holds connection settings read by XStream under this class's field aliases and turns them into a
 * new ConnectionSettings. The userName, database and serviceName elements keep plain names, while
 * each other field uses a short alias that differs from the alias for that field in the other
 * legacy classes. toConnectionSettings sets each carried field on a fresh instance.
 */
package unnamed;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class LegacyConnectionSettingsV1
        implements ConnectionSettingsSupplier {
    @XStreamAlias("Wh")
    private UUID uuid = null;

    @XStreamAlias("WZ")
    private String name = "";

    @XStreamAlias("userName")
    private String userName = "";

    @XStreamAlias("Xa")
    private Password password = new Password();

    @XStreamAlias("Xb")
    private boolean savePassword = false;

    @XStreamAlias("Xc")
    private SavedStateXStreamConverters sshSettings = new SavedStateXStreamConverters();

    @XStreamAlias("Xd")
    private UUID instanceUuid = UUID.randomUUID();

    @XStreamAlias("Xe")
    private List<HostPort> serverAddresses = Collections.emptyList();

    @XStreamAlias("Nx")
    private DatabaseType driver;

    @XStreamAlias("database")
    private String database = "";

    @XStreamAlias("serviceName")
    private String serviceName = "";

    @XStreamOmitField
    @XStreamAlias("NW")
    private int unused;

    @Override
    public ConnectionSettings toConnectionSettings() {
        ConnectionSettings settings = new ConnectionSettings();
        settings.setServiceName(serviceName);
        settings.setDatabase(database);
        // A null driver is passed on as is; SqlConnectionDialog replaces a null driver with the
        // first available type when it copies the settings.
        settings.setDriver(driver);
        settings.setServerAddresses(serverAddresses);
        // instanceUuid becomes the color id and uuid becomes the id, and a null uuid is passed on
        // unchanged.
        settings.setColorId(instanceUuid);
        settings.setSecretObject(password);
        settings.setUserName(userName);
        settings.setName(name);
        settings.setId(uuid);
        settings.setSshTunnel(sshSettings);
        return settings;
    }
}
