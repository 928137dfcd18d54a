/*
 * Holds one SQL connection's settings on top of the base ConfigProvider fields: the dialect, a
 * database name and a service name. Behaviour that depends on the dialect goes through
 * driver.visit: ConnectionSessionProvider opens sessions, and a ConnectionLabelProvider built over
 * this instance supplies the type label. For XStream persistence, registerConverters installs
 * ConnectionSettingsConverter.
 */
package unnamed;

import com.thoughtworks.xstream.XStream;

import java.util.List;

public class ConnectionSettings extends ConfigProvider {
    /**
     * Null after the no-argument constructor until setDriver is called, and openConnection and
     * getTypeLabel both dereference it.
     */
    protected DatabaseType driver;
    protected String database = "";
    protected String serviceName = "";

    public ConnectionSettings() {
        super();
    }

    public ConnectionSettings(String name, DatabaseType driver, String userName, String database) {
        super();
        setName(name);
        setUserName(userName);
        // Uses the driver argument's default port because the driver field is only assigned below;
        // a null driver throws here.
        setHost(new HostPort("localhost", driver.getDefaultPort()));

        this.driver = driver;
        this.database = database;
    }

    public ConnectionSettings(ConnectionSettings settings) {
        super(settings);
        this.driver = settings.driver;
        this.database = settings.database;
        this.serviceName = settings.serviceName;
    }

    public static void registerConverters(XStream stream) {
        stream.registerConverter(new ConnectionSettingsConverter());
        stream.aliasType("SCI", ConnectionSettings.class);
    }

    /**
     * Does the same field copy as the copy constructor, but into this existing instance, and
     * returns this so calls can be chained.
     */
    public ConnectionSettings copyFrom(ConnectionSettings settings) {
        super.copyFrom(settings);
        this.driver = settings.driver;
        this.database = settings.database;
        this.serviceName = settings.serviceName;
        return this;
    }

    public SessionBuilder openConnection(ProgressListener gridListener) {
        return (SessionBuilder) driver.visit(
                new ConnectionSessionProvider(this, gridListener));
    }

    /**
     * Replaces the server list with this one host.
     */
    public void setHost(HostPort host) {
        super.setServers(host);
    }

    public HostPort getFirstHost() {
        List<HostPort> hosts = getServerAddresses();

        if (hosts.isEmpty()) {
            return null;
        }

        return hosts.get(0);
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public DatabaseType getDriver() {
        return driver;
    }

    public void setDriver(DatabaseType driver) {
        this.driver = driver;
    }

    @Override
    public String getTypeLabel() {
        return (String) driver.visit(displayNameProvider);
    }

    /**
     * Field initializers run before every constructor body, so this provider exists in each
     * constructor; it holds this instance and reads its current values at call time.
     */
    protected final DialectVisitor displayNameProvider = new ConnectionLabelProvider(this);
}
