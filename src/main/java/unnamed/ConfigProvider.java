/*
 * Base model of a saved database connection, holding its id, name, user, secret, server addresses,
 * color id and an SSH tunnel settings object to which SSH settings are delegated. Setters that
 * change the secret or SSH credentials also reset the SSH-enabled flag through setSshEnabled,
 * which keeps the tunnel's store-secrets flag equal to it. Equality and hashing use the id alone,
 * and server addresses are held as an unmodifiable list without nulls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

public abstract class ConfigProvider implements CollectionSupplier, DelegatingSshSettings {

    private static final String VERSION_1_0_0 = "1.0.0";
    private static final String VERSION_1_0_1 = "1.0.1";

    private UUID id = null;
    private String name = "";
    private String userName = "";
    /**
     * Package-private so the XML converter can read and replace it directly.
     */
    Password secret = new Password();
    private boolean useSsh = false;
    /**
     * Each instance starts with its own random color id, which selects its color store.
     */
    private UUID colorId = UUID.randomUUID();

    SavedStateXStreamConverters sshTunnel = new SavedStateXStreamConverters();

    /**
     * Empty and unmodifiable until setServerAddresses replaces it.
     */
    private List<HostPort> serverAddresses = Collections.emptyList();

    public ConfigProvider() {
        setId(UUID.randomUUID());
    }

    public ConfigProvider(UUID id,
                          String name,
                          String userName,
                          byte[] secret,
                          boolean useSsh
    ) {
        setId(id);
        setName(name);
        setUserName(userName);
        this.secret = new Password(secret);
        setSshEnabled(useSsh);
    }

    public ConfigProvider(ConfigProvider source) {
        copyFrom(source);
    }


    /**
     * Copies each field from source and returns this, for chaining. The secret object is shared,
     * not copied, while the tunnel is rebuilt from source's tunnel. setSshEnabled runs before the
     * tunnel is replaced, so it updates the old tunnel. Colors from source's store are merged into
     * this instance's store.
     */
    public ConfigProvider copyFrom(ConfigProvider source) {
        setId(source.getId());
        setName(source.getName());
        setUserName(source.getUserName());
        setSshEnabled(source.isSshEnabled());
        setServerAddresses(source.getServerAddresses());
        this.secret = source.secret;
        this.sshTunnel = new SavedStateXStreamConverters(source.sshTunnel);
        getColorStore().merge(source.getColorStore());
        return this;
    }

    @Override
    public SshSettings getDelegate() {
        return sshTunnel;
    }

    @Override
    public Collection<String> getItems() {
        List<String> items = new ArrayList<>();
        // The name is split on runs of whitespace, so "prod main" gives "prod" and "main", and an
        // empty name gives one empty string.
        items.addAll(Arrays.asList(getName().split("\\s+")));
        getServerAddresses()
                .stream()
                .filter(Objects::nonNull)
                .map(HostPort::formatAddress)
                .forEach(items::add);
        items.add(getUserName());
        return items;
    }

    public boolean hasSecret() {
        return secret.isPresent();
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isSshEnabled() {
        return useSsh;
    }

    /**
     * The tunnel's store-secrets flag always follows this flag.
     */
    public void setSshEnabled(boolean useSsh) {
        this.useSsh = useSsh;
        this.sshTunnel.setStoreSecrets(useSsh);
    }

    public String toXMLString() {
        return XmlCodecFactory.toXML(this);
    }

    public void setSecretAndSsh(char[] secret, boolean useSsh) {
        setSshEnabled(useSsh);
        this.secret = new Password(secret);
    }

    /**
     * Always enables SSH along with the new secret.
     */
    public void setSecret(char[] secret) {
        setSecretAndSsh(secret, true);
    }

    /**
     * SSH is enabled exactly when the given secret is present.
     */
    public void setSecretObject(Password secret) {
        this.secret = secret;
        setSshEnabled(secret.isPresent());
    }

    public Password getSecret() {
        return secret;
    }

    /**
     * Builds a new list without null entries and wraps it as unmodifiable, so later changes to the
     * caller's list do not show here. A null list throws NullPointerException.
     */
    public void setServerAddresses(List<HostPort> serverAddresses) {
        this.serverAddresses = Collections.unmodifiableList(serverAddresses.stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toList()));
    }

    public void setServers(HostPort... addresses) {
        setServerAddresses(Arrays.asList(addresses));
    }

    public List<HostPort> getServerAddresses() {
        return serverAddresses;
    }

    /**
     * A null color id is logged as an error but is still passed on to the store lookup.
     */
    public ColorPreferenceStore getColorStore() {
        if (colorId == null) {
            Logger.error("null color store UUID");
        }
        return ColorPreferenceStore.getInstance(colorId);
    }

    public UUID getColorId() {
        return colorId;
    }

    public void setColorId(UUID colorId) {
        this.colorId = colorId;
    }


    /**
     * Appends the name if asked, then "(none)" when there are no servers, the one server's text,
     * or a count, and trims the trailing space. Example: name "Main" with three servers and
     * showConnectionId true gives "Main (3 servers)".
     */
    public String describe(boolean showConnectionId) {
        StringBuilder sb = new StringBuilder();
        if (showConnectionId) {
            sb.append(getName());
            sb.append(" ");
        }
        switch (getServerAddresses().size()) {
            case 0:
                sb.append("(none) ");
                break;
            case 1:
                sb.append(getServerAddresses().get(0).toString());
                sb.append(" ");
                break;
            default:
                sb.append(String.format("(%d servers) ", getServerAddresses().size()));
                break;
        }
        return sb.toString().trim();
    }


    public abstract String getTypeLabel();

    public boolean isSecretPresent() {
        return hasSecret();
    }

    public SavedStateXStreamConverters getSshTunnel() {
        return sshTunnel;
    }

    public void setSshTunnel(SavedStateXStreamConverters sshTunnel) {
        this.sshTunnel = sshTunnel;

    }

    public void setSshAddress(String sshAddress) {
        this.sshTunnel.setAddress(sshAddress);
    }

    public void setUseSsh(boolean useSsh) {
        this.sshTunnel.setEnabled(useSsh);
    }

    public void setSshPort(int sshPort) {
        this.sshTunnel.setPort(sshPort);
    }

    @Deprecated
    public void setSshPortString(String sshPort) {
        this.setSshPort(Integer.parseInt(sshPort.trim()));
    }

    public void setSshUserName(String sshUserName) {
        this.sshTunnel.setUserName(sshUserName);
    }

    /**
     * Sets the tunnel password, then sets the SSH-enabled flag, which also sets the tunnel's
     * store-secrets flag.
     */
    public void setSshPassword(char[] sshPassword, boolean useSshPass) {
        this.sshTunnel.setPassword(sshPassword);
        setSshEnabled(useSshPass);
    }

    public void setSshAuthMode(AuthMode sshAuthMode) {
        this.sshTunnel.setAuthMode(sshAuthMode);
    }

    public void setSshPrivateKey(char[] key, boolean useSshKey) {
        this.sshTunnel.setPrivateKey(new Password(key));
        setSshEnabled(useSshKey);
    }

    public void setSshPrivateKeyPath(String path) {
        this.sshTunnel.setPrivateKeyPath(path);
    }

    public void setUseSshPrivateKey(boolean useSshKey) {
        this.sshTunnel.setUsePrivateKeyPassword(useSshKey);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConfigProvider that = (ConfigProvider) o;

        // Two instances of the same class with equal ids are equal even when every other field
        // differs, and two null ids also count as equal.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
