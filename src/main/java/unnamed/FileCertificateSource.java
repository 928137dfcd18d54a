/*
 * Certificate source backed by file paths; each path is opened as a FileInputStream only when
 * certificates are read, and addFile appends further paths.
 */
package unnamed;

import java.io.FileInputStream;
import java.util.Arrays;

public class FileCertificateSource extends StreamCertificateSource {
	public FileCertificateSource(String... files) {
		super(Arrays.asList(files));
	}

	protected StreamOpener fileOpener(String file) {
		return () -> new FileInputStream(file);
	}

	public void addFile(String path) {
		addItem(path);
	}

	@Override
	protected StreamOpener createOpener(final Object item) {
		return fileOpener((String) item);
	}
}
