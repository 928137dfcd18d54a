/*
 * Connector for the MySQL database types, which connects through the mariadb JDBC URL.
 * openConnection opens the endpoint, connects and wraps the connection in a MySqlDatabase. It
 * switches to the configured database when one is set and ties closing the endpoint to closing the
 * connection.
 */
package unnamed;

import com.google.common.base.Strings;

import java.sql.Connection;
import java.util.Properties;

import lombok.SneakyThrows;

public class MySqlConnector extends AbstractConnector {

	protected MySqlConnector(DatabaseType type) {
		super(type);
	}

	public static MySqlConnector createMySql() {
		return new MySqlConnector(DatabaseType.MYSQL);	
	}
	public static MySqlConnector createMySql57() {
		return new MySqlConnector(DatabaseType.MYSQL_5_7);	
	}

	
	@Override
	public SqlDialect getDialect() {
		return new MySqlDialect( getOptions() );
	}
	
	@Override
	@SneakyThrows
	protected QueryExecution openConnection( ) {
        Properties props = new Properties(  );
        props.put( "user", getConnection().getUserName() );
        props.put( "password", getConnection().getSecret().getValue() );
        
        // The server timezone is set to UTC, which matches MySqlInstantConverter reading timestamp
        // wall-clock values as UTC.
        props.put( "useLegacyDatetimeCode", false );
        props.put( "serverTimezone", "UTC" );
        
		Endpoint endpoint = openEndpoint();
		String db = getConnection().getDatabase();
		try {
			Connection conn = connect( "jdbc:mariadb://" + endpoint.getHost() + ":" + endpoint.getPort() + "/" + db, props );
			SqlConnectionImpl e = new MySqlDatabase( getConnection(), conn, this::getDialect, new MySqlInstantConverter() );
	        // Skipped when no database is configured; the name is escaped by the dialect before it
	        // goes into USE.
	        if(!Strings.isNullOrEmpty(db)) {
	            listener.onStep(String.format("Switch to database: %s", db));
	        	SqlDialect dialect = e.getDialect();
	            e.executeSql( () -> "USE " + dialect.escapeIdentifier(db) + ";" );
	        }
			return e.addCloseAction( endpoint::close );
		}
		catch(Throwable ex) {
			// close tunnel on error
			endpoint.close();
			throw ex;
		}
    }



}
