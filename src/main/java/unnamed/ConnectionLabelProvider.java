/*
 * Builds the label text for a connection as "name @ address", reading the settings on each call so
 * the label follows later edits. Oracle puts the service name before the @ and the other dialects
 * put the user name there. Every label reads the first server address, so an empty server list
 * makes get(0) throw. A null user or service name prints as the text null.
 */
package unnamed;

class ConnectionLabelProvider implements DialectVisitor {
    final ConnectionSettings settings;

    ConnectionLabelProvider(ConnectionSettings settings) {
        this.settings = settings;
    }

    private String getUserAtHost() {
        return String.format("%s @ %s",
                settings.getUserName(),
                ((HostPort) settings.getServerAddresses().get(0)).formatAddress());
    }

    public String getLabel() {
        return getUserAtHost();
    }

    public String getUserLabel() {
        return getUserAtHost();
    }

    public String getServiceLabel() {
        return String.format("%s @ %s",
                this.settings.getServiceName(),
                ((HostPort) settings.getServerAddresses().get(0)).formatAddress());
    }

    public String getDefaultLabel() {
        return getUserAtHost();
    }

    @Override
    public Object visitPostgre() {
        return getDefaultLabel();
    }

    @Override
    public Object visitOracle() {
        return getServiceLabel();
    }

    @Override
    public Object visitMssql() {
        return getUserLabel();
    }

    @Override
    public Object visitMysql() {
        return getLabel();
    }
}
