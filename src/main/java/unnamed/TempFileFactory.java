package unnamed;

import java.io.File;

/**
 * {@link FileResolver} implementation which stores files in a temporary
 * directory.
 */
public final class TempFileFactory implements FileResolver {

	@Override
	public File resolveFile(String key) {

		// Retrieve the system's temporary folder.
		String tempFolder = Services.getEnvironment().getTempDirectory().toString();
		// toString never returns null, so this guard cannot fire; a missing directory fails
		// earlier.
		if (null == tempFolder) {
			return null;
		}

		// Make sure our key does not contain any invalid characters.
		key = key.replaceAll("[^a-zA-Z0-9.-]", "_");

		// Use a standardized format for the cache file name.
		key += ".tmp";

		// Compose the final file.
		File dir = new File(tempFolder, "t3/dataman/mongodb/app/AppRunner");
		return new File(dir, key);
	}
}
