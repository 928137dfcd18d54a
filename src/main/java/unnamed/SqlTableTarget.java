/*
 * Names a SQL table through the TableInfo2 held in data. It can describe itself as an import
 * source and in toString, while reading, sizing and describing as an export target all throw.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

import lombok.SneakyThrows;

public final class SqlTableTarget extends DocumentSource {

	protected SqlTableTarget(final TableInfo2 tableInfo) {
		super(tableInfo);
	}

	public static SqlTableTarget create(final TableInfo2 tableInfo) {
		return new SqlTableTarget(tableInfo);
	}

	@Override
	@SneakyThrows
	public Reader getReader() {
		throw new IOException("unsupported");
	}

	@Override
	public long getSize() {
		throw new UnsupportedOperationException("unsupported");
	}

	@Override
	public void describe(final StringBuilder sb) {
		// Throws, so this target cannot be used where an export description is built.
		throw new UnsupportedOperationException("Export to SQL table is not supported");
	}

	@Override
	public void describeImport(final StringBuilder sb) {
		sb.append("\tImport from ");
		sb.append(((TableInfo2) data).getSchema());
		sb.append(" . ");
		sb.append(((TableInfo2) data).getName());
		sb.append(" @ ");
		sb.append(((TableInfo2) data).getQuery().getConnection().describe(true));
		sb.append("\n");

	}

	@Override
	public String toString() {
		final ConnectionSettings settings = ((TableInfo2) getData()).getQuery().getConnection();
		// Example: table "orders" on host "db1" with connection name "main" gives "orders from db1
		// (main)".
		return String.format("%s from %s (%s)", ((TableInfo2) getData()).getName(), settings.getFirstHost().getHost(), settings.getName());
	}

}
