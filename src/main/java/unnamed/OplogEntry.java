/*
 * A dump entry for an oplog file. It has an empty collection name and no metadata, takes its
 * zipped flag from the file content, and reports itself as neither a database nor a collection.
 * Asking for its database path or names, or retargeting it, throws UnsupportedOperationException.
 */
package unnamed;

import java.nio.file.Path;

import org.pmw.tinylog.Logger;

public class OplogEntry extends DumpEntry {

	public OplogEntry(Path home, String dbname, Path entryInHome) {
		// The empty name and the content-based zipped flag take the place of the name-based
		// parsing that DumpEntry.fromPath does.
		super(home, dbname, "", GzipDetector.isGzipped(entryInHome), false, entryInHome);
		Logger.debug("Found oplog entry at: " + getPath());
	}

	@Override
	public Path getDatabasePath() {
		throw new UnsupportedOperationException("oplog has no database path");
	}

	@Override
	public boolean isDatabase() {
		return false;
	}

	@Override
	public boolean isCollection() {
		return false;
	}

	@Override
	public boolean isOplog() {
		return true;
	}

	@Override
	public String toString() {
		return "Oplog: " + getPath();
	}

	@Override
	public String getCollectionName() {
		throw new UnsupportedOperationException("oplog entry");
	}

	@Override
	public String getDatabaseName() {
		throw new UnsupportedOperationException("oplog entry");
	}

	@Override
	public void setTargetDatabase(String newValue) {
		throw new UnsupportedOperationException("oplog entry");
	}

	@Override
	public void setTargetCollection(String newValue) {
		throw new UnsupportedOperationException("oplog entry");
	}

	@Override
	public void describeTo(StringBuilder sb) {
		sb.append("Import oplog from '");
		// Produces Import oplog from '<path>' followed by a newline.
		final DocumentSource p = getPath();
		sb.append(p);
		sb.append("'\n");
	}
}
