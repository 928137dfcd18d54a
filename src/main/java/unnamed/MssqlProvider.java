/*
 * Opens SQL Server connections over jTDS. It gets an endpoint from the base class, connects with
 * the user's credentials, wraps the connection in a SqlConnectionImpl with a TimestampConverter,
 * and switches to the configured database. The two factories choose the plain or 2016 database
 * type, which is then passed to each dialect instance.
 */
package unnamed;

import com.google.common.base.Strings;

import java.sql.Connection;
import java.util.Properties;

public class MssqlProvider extends AbstractConnector {

    protected MssqlProvider(DatabaseType type)
    {
        super(type);
    }

    public static MssqlProvider forMssql()
    {
        return new MssqlProvider(DatabaseType.MSSQL);
    }

    public static MssqlProvider forMssql2016()
    {
        return new MssqlProvider(DatabaseType.MSSQL_2016);
    }

    @Override
    public SqlDialect getDialect()
    {
        return new SqlServerDialect(type);
    }

    @Override
    protected QueryExecution openConnection()
    {
        try {
            // Credentials travel as driver properties rather than inside the JDBC URL.
            final Properties properties = new Properties();
            properties.put("user", getConnection().getUserName());
            properties.put("password", getConnection().getSecret().reveal());

            // The endpoint is opened before connecting and is closed on every failure below; on
            // success the client takes over closing it.
            Endpoint endpoint = openEndpoint();

            String database = getConnection().getDatabase();
            Connection connection;
            try {
                connection = connect(
                    "jdbc:jtds:sqlserver://" + endpoint.getHost() + ':' + endpoint.getPort() + '/' + database,
                    properties
                );
                final SqlConnectionImpl client = new SqlConnectionImpl(
                    getConnection(),
                    connection,
                    this::getDialect,
                    new TimestampConverter()
                );
                // The name is already in the URL as well; the explicit USE, with the identifier
                // escaped by the dialect, runs only when a name is set.
                if (!Strings.isNullOrEmpty(database)) {
                    listener.onStep(String.format("Switch to database: %s", database));
                    SqlDialect dialect = client.getDialect();
                    client.executeSql(() -> "USE " + dialect.escapeIdentifier(database) + ";");
                }
                // Registers the endpoint's close as a close action on the client, so it stays open
                // as long as the connection.
                return client.addCloseAction(endpoint::close);
            } catch (Throwable e) {
                // Closes the endpoint before rethrowing, so a failed connect or USE leaves no
                // endpoint open.
                endpoint.close();
                throw e;
            }
        } catch (Throwable e) {
            // Rethrows checked exceptions unchanged, even though the method declares none.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
