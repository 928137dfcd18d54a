/*
 * Names a collection on a server as a document source. data holds a CollectionRef whose first is
 * the ServerConnection, second the database name and collection the collection name. The accessors
 * cast these out, and describe, toString, equals and hashCode are built from them. Reading is not
 * supported: getReader and getSize throw.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Objects;

import lombok.SneakyThrows;

public final class CollectionTarget extends DocumentSource {

	protected CollectionTarget(final CollectionRef collectionRef) {
		super(collectionRef);
	}

	public String getServerAddress() {
		// describe(true) on the connection settings gives the address text that toString and
		// describeImport show.
		return ((ServerConnection) ((CollectionRef) data).first).getSettings().describe(true);
	}

	public ServerConnection getServer() {
		return ((ServerConnection) ((CollectionRef) data).first);
	}

	public String getDatabase() {
		return (String) (((CollectionRef) data).second);
	}

	public String getCollection() {
		return (String) (((CollectionRef) data).collection);
	}

	@Override
	public void describe(final StringBuilder sb) {
		sb.append("Export to collection:\n\t");
		sb.append(toString());
		sb.append("\n");
	}

	@Override
	public void describeImport(final StringBuilder sb) {
		sb.append("\tImport from ");
		sb.append(getDatabase());
		sb.append(".");
		sb.append(getCollection());
		sb.append(" @ ");
		sb.append(getServerAddress());
		sb.append("\n");

	}

	@Override
	public String toString() {
		// Example: database "shop" and collection "orders" give "shop.orders  @  " followed by the
		// server address, with two spaces on each side of the @.
		return String.format("%s.%s  @  %s", getDatabase(), getCollection(), getServerAddress());
	}

	public static CollectionTarget create(final CollectionRef collectionRef) {
		return new CollectionTarget(collectionRef);
	}

	public static CollectionTarget of(final ServerConnection serverConnection, final String database, final String collection) {
		final CollectionRef collectionRef = new CollectionRef(serverConnection, database, collection);
		return create(collectionRef);
	}

	@Override
	public int hashCode() {
		// Hashes the same three values that equals compares, keeping the two consistent.
		return Objects.hash(getServer().getSettings(), getDatabase(), getCollection());
	}

	@Override
	public boolean equals(final Object obj) {
		// Compares server settings rather than connection objects, so two targets built from
		// distinct connections with equal settings are equal.
		return obj instanceof CollectionTarget &&
				Objects.equals(getServer().getSettings(), ((CollectionTarget) obj).getServer().getSettings()) &&
				Objects.equals(getDatabase(), ((CollectionTarget) obj).getDatabase()) &&
				Objects.equals(getCollection(), ((CollectionTarget) obj).getCollection());
	}

	@Override
	@SneakyThrows
	public Reader getReader() {
		// @SneakyThrows on this method lets the checked IOException through.
		throw new IOException("unsupported");
	}

	@Override
	public long getSize() {
		throw new UnsupportedOperationException("unsupported");
	}

}
