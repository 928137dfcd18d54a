/*
 * Represents settings stored under this class's own XStream aliases and converts them into a new
 * ConnectionSettings. Only userName, database and serviceName share plain element names with the
 * other legacy classes; each remaining field uses a short alias that differs from the alias for
 * that field in those classes. Each carried field is set on a fresh instance.
 */
package unnamed;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class LegacyConnectionSettingsV3
        implements ConnectionSettingsSupplier {
    @XStreamAlias("WB")
    private UUID uuid = null;

    @XStreamAlias("XS")
    private String name = "";

    @XStreamAlias("userName")
    private String userName = "";

    @XStreamAlias("XT")
    private Password password = new Password();

    @XStreamAlias("XU")
    private boolean savePassword = false;

    @XStreamAlias("XV")
    private SavedStateXStreamConverters sshSettings = new SavedStateXStreamConverters();

    @XStreamAlias("XW")
    private UUID instanceUuid = UUID.randomUUID();

    @XStreamAlias("XX")
    private List<HostPort> serverAddresses = Collections.emptyList();

    @XStreamAlias("NH")
    private DatabaseType driver;

    @XStreamAlias("database")
    private String database = "";

    @XStreamAlias("serviceName")
    private String serviceName = "";

    @XStreamOmitField
    @XStreamAlias("Og")
    private int unused;

    @Override
    public ConnectionSettings toConnectionSettings() {
        ConnectionSettings settings = new ConnectionSettings();
        settings.setServiceName(serviceName);
        settings.setDatabase(database);
        // The driver may be null; SqlConnectionDialog picks the first available type when it
        // copies such settings.
        settings.setDriver(driver);
        settings.setServerAddresses(serverAddresses);
        // instanceUuid feeds the color id, and uuid feeds the id unchanged even when null.
        settings.setColorId(instanceUuid);
        settings.setSecretObject(password);
        settings.setUserName(userName);
        settings.setName(name);
        settings.setId(uuid);
        settings.setSshTunnel(sshSettings);
        return settings;
    }
}
