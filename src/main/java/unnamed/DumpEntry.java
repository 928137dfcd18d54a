/*
 * Represents a database-level or collection-level dump entry, built from a .bson or .metadata.json
 * file path that may be gzipped. fromPath splits the path into the dump root, the database folder
 * and the collection name, and sets the zipped and metadata flags. The constructor then compares
 * the zipped flag with the file's actual content. Equality ignores the root and the full path.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.pmw.tinylog.Logger;

/**
 * A database or collection inside it.
 * 
 */
public class DumpEntry extends DumpEntryBase {

	/**
	 * A static switch shared by all instances; while it is false, constructors skip the
	 * content-based gzip check.
	 */
	public static boolean checkExtensions = true;
	protected static final List<String> GZIP_EXTENSIONS = Arrays.asList(".gz");
	protected static final List<String> METADATA_EXTENSIONS = Arrays.asList(".metadata.json");
	protected static final List<String> BSON_EXTENSIONS = Arrays.asList(".bson");

	protected Path root;
	public final boolean zipped;
	public final boolean hasMetadata;

	protected DumpEntry(Path root, String dbname, String name, boolean zipped, boolean metadata, Path path) {
		super(dbname, name, FileTarget.of(path));
		this.root = root;
		this.zipped = zipped;
		this.hasMetadata = metadata;
		if (checkExtensions && GzipDetector.isGzipped(path) != zipped) {
			Logger.warn("Compression of {0} is incompatible with its name extension (declared zip={1}", getPath(), zipped);
		}
	}

	static DumpEntry fromPath(Path entry) {
		final String ext = (String) GZIP_EXTENSIONS.stream().filter(e -> entry.toString().endsWith(e)).findAny().orElse("");
		final boolean zipped = !ext.isEmpty();
		final int count = entry.getNameCount();
		final String fname = entry.getName(count - 1).toString();
		// The path needs at least two elements, because the parent folder's name is taken as the
		// database name.
		final String dbname = entry.getName(count - 2).toString();
		final String noZip = fname.substring(0, fname.length() - ext.length());
		// The metadata suffix is checked before .bson, and a path with neither suffix is rejected
		// below.
		String extensionMetadata = (String) METADATA_EXTENSIONS.stream().filter(noZip::endsWith).findAny().orElse("");
		final boolean metadata = !extensionMetadata.isEmpty();
		String typeExtension = extensionMetadata;
		if (typeExtension.isEmpty()) {
			typeExtension = (String) BSON_EXTENSIONS.stream().filter(noZip::endsWith).findAny().orElse("");
		}
		if (typeExtension.isEmpty()) {
			throw new IllegalArgumentException(entry + " is unrelated to mongodump/mongorestore");
		}
		// For example, shop/users.bson.gz gives fname users.bson.gz and noZip users.bson (10
		// chars); with the type suffix .bson (5 chars), the name is users. A file
		// users.metadata.json also gives users.
		final String name = fname.substring(0, noZip.length() - typeExtension.length());
		return new DumpEntry(entry.getParent().getParent(), dbname, name, zipped, metadata, entry);
	}

	/**
	 * File name without extensions, which is the collection name: "users" for users.bson.gz.
	 */
	public String getName() {
		return getCollectionName2();
	}

	/**
	 * Database folder below the dump root, which is the database name.
	 */
	public String getRelativePath() {
		return getDatabaseName2();
	}

	public boolean isDatabase() {
		return !isCollection();
	}

	public boolean isOplog() {
		return false;
	}

	public Path getDatabasePath() {
		// For example, root dump and database shop give dump/shop, which is then made absolute
		// against the working directory.
		return Paths.get(root.toString(), getRelativePath()).normalize().toAbsolutePath();
	}

	public boolean isZipped() {
		return zipped;
	}

	@Override
	public boolean equals(Object thatObject) {
		// Requires exactly the same class, so an OplogEntry never equals a plain DumpEntry. Root
		// and path are not compared, so matching entries from different dump roots are equal.
		if (thatObject == null || !thatObject.getClass().equals(getClass())) {
			return false;
		}
		DumpEntry that = (DumpEntry) thatObject;
		return Objects.equals(this.zipped, that.zipped)
				&& Objects.equals(this.hasMetadata, that.hasMetadata)
				&& Objects.equals(this.getRelativePath(), that.getRelativePath())
				&& Objects.equals(this.getName(), that.getName());
	}

	@Override
	public int hashCode() {
		// Hashes the same fields that equals compares, plus the class, so equal entries always
		// have equal hashes.
		return Objects.hash(zipped, hasMetadata, getRelativePath(), getName(), getClass());
	}
}
