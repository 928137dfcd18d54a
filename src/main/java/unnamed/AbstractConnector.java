/*
 * Base for the JDBC connectors. getExecution reports progress, loads the driver and asks the
 * subclass to open the connection. It then either reports success or wraps any failure in a
 * ConnectionException, which it reports and throws. The settings and listener come from the fluent
 * withConnection and withSettings calls and must be set first, because host, port and tunnel
 * lookups read the settings. openEndpoint gives subclasses an address to connect to, through an
 * SSH tunnel when the settings enable one.
 */
package unnamed;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Objects;
import java.util.Properties;

import lombok.SneakyThrows;
import org.pmw.tinylog.Logger;

/**
 * Base class for database connection backends.
 */
public abstract class AbstractConnector implements SessionBuilder {

	/**
	 * Defaults to a NullListener so that progress calls never need a null check; withSettings
	 * keeps this rule by replacing null.
	 */
	protected ProgressListener listener = new NullListener();
	
	
	protected final DatabaseType type;
	protected ConnectionSettings settings;
	

	public AbstractConnector(DatabaseType type) {
		this.type = type;
	}

	/**
	 * Returns false when no settings are set, instead of failing.
	 */
	public boolean isTunnelEnabled() {
		return getConnection() != null && getConnection().isTunnelEnabled(); 
	}
	
	@Override
	public ConnectionSettings getConnection() {
		return settings;
	}

	public AbstractConnector setSettings(ConnectionSettings info) { 
		this.settings = info;
		return this;
	}

	/**
	 * open the database connection
	 * @return opened handle 
	 */
	protected abstract QueryExecution openConnection();

	
	@SneakyThrows
	protected void loadDriver()		{
		try {
			// java.sql drivers
			getOptions().loadDriverClass();
		} catch (Throwable e) {
			// Any failure, including errors such as a missing class, becomes an IOException that
			// names the database type; SneakyThrows lets it escape without a throws clause.
			throw new IOException( String.format("Unable to load JDBC driver for %s", getOptions().getDisplayName()), e );
		}

	}

	@SneakyThrows
	protected Connection connect(String url, Properties props) {
        Logger.info("Connecting to JDBC url: {0}", url );
		listener.onStep( String.format("Connecting to %s:%s", getHost(), getPort() ) );
		return DriverManager.getConnection( url, props );
	}

	/**
	 * connect to remote database
	 */
	@Override
	@SneakyThrows
    public final QueryExecution getExecution()  {
		try {
			listener.onStep( "Loading " + getOptions().getDisplayName() + " driver" );
			loadDriver();
			QueryExecution o = openConnection();
			// A null from the subclass becomes an exception here, so the catch below reports it as
			// a connection failure.
			Objects.requireNonNull(o, "JDBC connection");
			listener.onSuccess();
 			listener.onComplete( "Connected" );
			return o;
		}
		catch(Throwable ex) {
			ConnectionException error = new ConnectionException( describeError(ex), ex);
			listener.reportFailure( error );
			throw error;
		}
    }
    
    
	protected String describeError(Throwable ex) {
		StringBuilder b = new StringBuilder( ErrorDetails.getMessage(ex) );
		// Adds the stack trace only for wrapped exceptions, such as the IOException from
		// loadDriver, which carries the driver error as its cause.
		if( ex.getCause() != null )
		{
			b.append( "\n\nStacktrace:" );
			b.append( ErrorDetails.getStackTrace(ex) );
		}
		return b.toString();
	}

	@Override
	public DatabaseType getOptions() {
		return type;
	}

	@Override
	public String toString() {
		return type.getDisplayName();
	}
	
	@Override
	public SessionBuilder withSettings(ProgressListener listener) {
		this.listener = listener != null ? listener : new NullListener();
		return this;
	}

	@SneakyThrows
	protected Endpoint openEndpoint() {
		NetConnection tunnel;
		if( isTunnelEnabled() ) {
			listener.onStep("Setting up SSH tunnel to " + getConnection().getDescription() );	
			tunnel = SshTunnelFactory.openTunnel(getConnection(), getHost(), getPort() );
		}
		else {
			// With no tunnel, the endpoint uses the configured first host and port directly.
			tunnel = null;
		}
		TunnelEndpoint endpoint = new TunnelEndpoint( this, tunnel );
		return endpoint;
	}

	protected int getPort() {
		return getConnection().getFirstHost().getPort();
	}

	protected String getHost() {
		return getConnection().getFirstHost().getHost();
	}
	
	public String getDatabase() {
		return getConnection().getDatabase();
		
	}

	@Override
	public SessionBuilder withConnection(ConnectionSettings connection) {
		return setSettings(connection);
	}
	
}
