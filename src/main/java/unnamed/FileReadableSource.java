/*
 * Reads a file by its name. Each getReader call opens a new stream that the caller must close, and
 * failures to open the file reach the caller as unchecked throws.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.Reader;

public class FileReadableSource implements ReadableSource {

	private final String filename;

	public FileReadableSource(String filename) {
		this.filename = filename;
	}

	@Override
	public Reader getReader() {
		try {
			return TextUtils.newReader(new FileInputStream(filename), false);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public long getSize() {
		// File.length returns 0 when the file does not exist.
		return new File(filename).length();
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
