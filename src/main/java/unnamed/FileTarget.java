/*
 * Backs a document source with a file system Path held in data. Factories build it from a File, a
 * Path or a String, and reading opens the file through TextUtils.newReader.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.Reader;
import java.nio.file.Path;
import java.nio.file.Paths;

import lombok.SneakyThrows;

public final class FileTarget extends DocumentSource {

	protected FileTarget(final Path path) {
		super(path);
	}

	public Path getPath() {
		return (Path) data;
	}

	@Override
	public void describe(final StringBuilder sb) {
		sb.append("Save in:\n\t");
		sb.append(data);
		sb.append("\n");
	}

	@Override
	public void describeImport(final StringBuilder sb) {
		sb.append("\tImport from '");
		sb.append(getPath());
		sb.append("'\n");
	}

	@Override
	public String getName() {
		// Example: /out/shop/orders.json gives "orders.json"; null or a path with fewer than two
		// name elements is turned whole into text by TextUtils.asString.
		return data == null || ((Path) data).getNameCount() < 2 ? TextUtils.asString(data) : ((Path) data).getName(((Path) data).getNameCount() - 1).toString();
	}

	public static FileTarget fromFile(final File file) {
		return new FileTarget(file.toPath());
	}

	public static FileTarget of(final Path path) {
		return new FileTarget(path);
	}

	public static FileTarget fromString(final String path) {
		return of(Paths.get(path));
	}

	@Override
	@SneakyThrows
	public Reader getReader() {
		// The returned reader owns the FileInputStream opened here, so the caller must close it.
		return TextUtils.newReader(new FileInputStream(((Path) data).toFile()), false);
	}

	@Override
	public long getSize() {
		// File.length counts bytes and returns 0 for a file that does not exist.
		return ((Path) data).toFile().length();
	}

}
