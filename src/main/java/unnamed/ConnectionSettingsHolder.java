/*
 * Wraps a fresh ConnectionSettings that the converter fills while reading; getSettings,
 * getConnectionSettings and buildConnection all return that same instance.
 */
package unnamed;

public class ConnectionSettingsHolder extends BaseConnectionSettings {
    private final ConnectionSettings settings;

    protected ConnectionSettingsHolder() {
        this.settings = new ConnectionSettings();
    }

    protected ConnectionSettings getSettings() {
        return settings;
    }

    public ConnectionSettings getConnectionSettings() {
        return getSettings();
    }

    @Override
    public ConfigProvider buildConnection() {
        return getConnectionSettings();
    }
}
