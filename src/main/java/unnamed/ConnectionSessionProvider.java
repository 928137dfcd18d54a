/*
 * Starts a session builder for a connection by asking the settings' driver for a new session and
 * passing it the settings and the progress listener. The four dialect methods all end in the same
 * openSession call, so every dialect gets an identical builder. A new builder is made on each call
 * and nothing is cached. A null driver fails with a NullPointerException.
 */
package unnamed;

public class ConnectionSessionProvider implements DialectVisitor {
    protected final ProgressListener options;
    final ConnectionSettings settings;

    public ConnectionSessionProvider(ConnectionSettings settings,
                                     ProgressListener options) {
        this.settings = settings;
        this.options = options;
    }

    protected SessionBuilder openSession() {
        return settings.driver.createSession()
                .withConnection(settings)
                .withSettings(options);
    }

    public SessionBuilder getSession() {
        return openSession();
    }

    public SessionBuilder getSessionAlt() {
        return openSession();
    }

    public SessionBuilder getServiceSession() {
        return openSession();
    }

    public SessionBuilder getSessionDefault() {
        return openSession();
    }

    @Override
    public Object visitPostgre() {
        return getSessionDefault();
    }

    @Override
    public Object visitOracle() {
        return getServiceSession();
    }

    @Override
    public Object visitMssql() {
        return getSessionAlt();
    }

    @Override
    public Object visitMysql() {
        return getSession();
    }
}
