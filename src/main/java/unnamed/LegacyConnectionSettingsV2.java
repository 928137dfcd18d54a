/*
 * Maps an XStream record, whose field aliases are specific to this class, onto a freshly built
 * ConnectionSettings. The userName, database and serviceName elements use plain names, while each
 * other field has a short alias that differs from the alias for that field in the other legacy
 * classes. toConnectionSettings copies each carried value through the matching setter.
 */
package unnamed;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class LegacyConnectionSettingsV2
        implements ConnectionSettingsSupplier {

    @XStreamAlias("WC")
    private UUID uuid = null;

    @XStreamAlias("XT")
    private String name = "";

    @XStreamAlias("userName")
    private String userName = "";

    @XStreamAlias("XU")
    private Password password = new Password();

    @XStreamAlias("XV")
    private boolean savePassword = false;

    @XStreamAlias("XW")
    private SavedStateXStreamConverters sshSettings = new SavedStateXStreamConverters();

    @XStreamAlias("XX")
    private UUID instanceUuid = UUID.randomUUID();

    @XStreamAlias("XY")
    private List<HostPort> serverAddresses = Collections.emptyList();

    @XStreamAlias("NI")
    private DatabaseType driver;

    @XStreamAlias("database")
    private String database = "";

    @XStreamAlias("serviceName")
    private String serviceName = "";

    @XStreamOmitField
    @XStreamAlias("Oh")
    private int unused;

    @Override
    public ConnectionSettings toConnectionSettings() {
        ConnectionSettings settings = new ConnectionSettings();
        settings.setServiceName(serviceName);
        settings.setDatabase(database);
        // A null driver stays null here; SqlConnectionDialog swaps in the first available type
        // when it copies such settings.
        settings.setDriver(driver);
        settings.setServerAddresses(serverAddresses);
        // The instance UUID goes to the color id, while uuid, which may be null, goes to the id as
        // it is.
        settings.setColorId(instanceUuid);
        settings.setSecretObject(password);
        settings.setUserName(userName);
        settings.setName(name);
        settings.setId(uuid);
        settings.setSshTunnel(sshSettings);
        return settings;
    }
}
