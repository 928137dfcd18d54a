/*
 * Connector for the PostgreSQL types. It opens the endpoint and connects with the database named
 * both in the URL path and as a property. It wraps the connection with the Postgres instant
 * converter and ties closing the endpoint to closing the connection.
 */
package unnamed;

import java.sql.Connection;
import java.util.Properties;

import lombok.SneakyThrows;

public class PostgresConnector extends AbstractConnector {

	protected PostgresConnector(DatabaseType type) {
		super(type);
	}

	public static PostgresConnector createPostgres() {	return new PostgresConnector(DatabaseType.POSTGRE);	}
	public static PostgresConnector createPostgres92() {	return new PostgresConnector(DatabaseType.POSTGRE_9_2);}

	@Override
	public SqlDialect getDialect() {
		return new PostgresDialect( getOptions() );
	}
		

	@Override
	@SneakyThrows
	protected QueryExecution openConnection( ) {
        Properties props = new Properties(  );
        props.put( "user", getConnection().getUserName() );
        props.put( "password", getConnection().getSecret().getValue() );
        
        props.put("database", getConnection().getDatabase() );
        
		Endpoint endpoint = openEndpoint();
		try {
			Connection conn = connect( "jdbc:postgresql://" + endpoint.getHost() + ":" + endpoint.getPort() + "/" + getConnection().getDatabase(), props );
			SqlConnectionImpl e = new SqlConnectionImpl( getConnection(), conn, this::getDialect, new PostgresInstantConverter() );
			return e.addCloseAction( endpoint::close );
		}
		catch(Throwable ex) {
			// close tunnel on error
			endpoint.close();
			throw ex;
		}	
    }



	

	}
