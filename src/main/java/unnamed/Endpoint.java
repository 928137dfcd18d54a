package unnamed;

/**
 * Server endpoint
 */
public interface Endpoint extends AutoCloseable {

	String getHost();

	int getPort();

	/** Closes the tunnel behind the endpoint, if any; throws no checked exception. */
	@Override
	void close();

	
}
