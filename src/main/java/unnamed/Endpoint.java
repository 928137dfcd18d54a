package unnamed;

/**
 * Server endpoint
 */
public interface Endpoint extends AutoCloseable {

	String getHost();

	int getPort();

	
}
