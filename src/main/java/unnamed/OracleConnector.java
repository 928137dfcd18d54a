/*
 * Connector for the Oracle database types. It opens the endpoint and connects with a thin URL in
 * the form host:port:serviceName. It wraps the connection with the Oracle instant converter and
 * ties closing the endpoint to closing the connection.
 */
package unnamed;

import java.sql.Connection;
import java.util.Properties;

import lombok.SneakyThrows;

public class OracleConnector extends AbstractConnector {

	protected OracleConnector(DatabaseType type) {
		super(type);
	}

	public static OracleConnector createOracle() {
		return new OracleConnector(DatabaseType.ORACLE);
	}

	public static OracleConnector createOracle12c() {
		return new OracleConnector(DatabaseType.ORACLE_12C);
	}

	@Override
	public SqlDialect getDialect() {
		return new OracleDialect( getOptions() );
	}


	@Override
	@SneakyThrows
	protected QueryExecution openConnection( ) {
        Properties props = new Properties(  );
        props.put( "user", getConnection().getDatabase() );
        props.put( "password", getConnection().getSecret().getValue() );
        
		Endpoint endpoint = openEndpoint();
		try {
			Connection conn = connect( "jdbc:oracle:thin:@" + endpoint.getHost() + ":" + endpoint.getPort() + ":" + getConnection().getServiceName(), props );
			SqlConnectionImpl e = new SqlConnectionImpl( getConnection(), conn, this::getDialect, new OracleInstantConverter() );
			return e.addCloseAction( endpoint::close );
		}
		catch(Throwable ex) {
			// close tunnel on error
			endpoint.close();
			throw ex;
		}
    }



}
