/*
 * Lets a stored settings record produce a ConnectionSettings instance.
 */
package unnamed;

public interface ConnectionSettingsSupplier {
    ConnectionSettings toConnectionSettings();
}
