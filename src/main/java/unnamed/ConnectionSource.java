/*
 * Supplies a server connection and database name; availability defaults to true and namespace to
 * null.
 */
package unnamed;

public interface ConnectionSource {
	ServerConnection getClient();

	default boolean isAvailable() {
		return true;
	}

	String getDatabase();

	default String getNamespace() {
		return null;
	}
}
