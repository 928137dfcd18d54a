/*
 * Lists the supported SQL server kinds. Each pairs a display name, a session builder factory, a
 * flag marking the newest-version variant, a JDBC driver class name and a default port.
 * Availability depends on whether the driver class can be loaded, and name lookup falls back to
 * MySQL. visit dispatches a constant to the matching DialectVisitor method.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum DatabaseType {
    MYSQL(
            "MySQL Server",
            MySqlConnector::createMySql,
            false,
            "org.mariadb.jdbc.Driver",
            3306
    ),
    MYSQL_5_7(
            "MySQL Server 5.7 (or higher)",
            MySqlConnector::createMySql57,
            true,
            "org.mariadb.jdbc.Driver",
            3306
    ),
    MSSQL(
            "Microsoft SQL Server",
            MssqlProvider::forMssql,
            false,
            "net.sourceforge.jtds.jdbc.Driver",
            1433
    ),
    MSSQL_2016(
            "Microsoft SQL Server 2016 (or higher)",
            MssqlProvider::forMssql2016,
            true,
            "net.sourceforge.jtds.jdbc.Driver",
            1433
    ),
    ORACLE(
            "Oracle Database",
            OracleConnector::createOracle,
            false,
            "oracle.jdbc.driver.OracleDriver",
            1521
    ),
    ORACLE_12C(
            "Oracle Database 12c (or higher)",
            OracleConnector::createOracle12c,
            true,
            "oracle.jdbc.driver.OracleDriver",
            1521
    ),
    POSTGRE(
            "PostgreSQL",
            PostgresConnector::createPostgres,
            false,
            "org.postgresql.Driver",
            5432
    ),
    POSTGRE_9_2(
            "PostgreSQL 9.2 (or higher)",
            PostgresConnector::createPostgres92,
            true,
            "org.postgresql.Driver",
            5432
    );

    private final String displayName;

    /**
     * createSession calls this on every invocation and casts the result to SessionBuilder.
     */
    private final Supplier sessionFactory;

    /**
     * True for the variants labelled as a version or higher.
     */
    private final boolean latestVersion;

    private final String driverClassName;

    private final int defaultPort;

    DatabaseType(String displayName, Supplier sessionFactory, boolean latestVersion, String driverClassName, int defaultPort) {
        this.displayName = displayName;
        this.sessionFactory = sessionFactory;
        this.latestVersion = latestVersion;
        this.driverClassName = driverClassName;
        this.defaultPort = defaultPort;
    }

    public SessionBuilder createSession() {
        return (SessionBuilder) sessionFactory.get();
    }

    /**
     * Goes through createSession, so each call asks the factory for a session builder.
     */
    public SqlDialect getDialect() {
        return createSession().getDialect();
    }

    public boolean isLatestVersion() {
        return latestVersion;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * Class.forName also initialises the driver class.
     */
    public Class loadDriverClass() throws ClassNotFoundException {
        return Class.forName(driverClassName);
    }

    public int getDefaultPort() {
        return defaultPort;
    }

    /**
     * A type is kept only if loading its driver class throws nothing. Catching Throwable also
     * filters out linkage errors, not just ClassNotFoundException, and enum declaration order is
     * preserved.
     */
    public static List getAvailableTypes() {
        return Collections.unmodifiableList(Stream.of(DatabaseType.values()).filter(type -> {
            try {
                type.loadDriverClass();
            } catch (Throwable e) {
                return false;
            }

            return true;
        }).collect(Collectors.toList()));
    }

    /**
     * Matches constant names case-insensitively, so mssql_2016 finds MSSQL_2016; unknown or null
     * names return MYSQL instead of failing.
     */
    public static DatabaseType fromName(String name) {
        for (DatabaseType format : DatabaseType.values()) {
            if (format.toString().equalsIgnoreCase(name)) {
                return format;
            }
        }

        return MYSQL;
    }

    /**
     * Every constant has a case, so the default branch is reached only if a constant is added
     * without one.
     */
    public Object visit(DialectVisitor visitor) {
        switch (this) {
            case MYSQL:
                return visitor.visitMysql();
            case MYSQL_5_7:
                return visitor.visitMysql57();
            case MSSQL:
                return visitor.visitMssql();
            case MSSQL_2016:
                return visitor.visitMssql2016();
            case ORACLE:
                return visitor.visitOracle();
            case ORACLE_12C:
                return visitor.visitOracle12c();
            case POSTGRE:
                return visitor.visitPostgre();
            case POSTGRE_9_2:
                return visitor.visitPostgre92();
            default:
                throw new IllegalArgumentException("Unhandled SQL format.");
        }
    }
}
