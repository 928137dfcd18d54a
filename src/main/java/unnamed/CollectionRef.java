package unnamed;

/**
 * A collection on a server connection: the connection, the database and the collection name.
 */
public class CollectionRef {

	/**
	 * first is the connection and second the database, as the constructor assigns them.
	 */
	public final ServerConnection first;
	public final String second;
	public final String collection;

	public CollectionRef(ServerConnection connection, String database, String collection) {
		this.first = connection;
		this.second = database;
		this.collection = collection;
	}
}
