/*
 * Maps a name to a file inside a fixed subfolder of the environment's temp directory, after
 * stripping every character other than ASCII letters, digits, dots and hyphens; for example, my
 * file_1.txt becomes myfile1.txt.
 */
package unnamed;

import java.io.File;

public final class TempFileResolver implements FileResolver {

	@Override
	public File resolveFile(final String name) {
		File tempDirectory = Services.getEnvironment().getTempDirectory();
		String tempPath = tempDirectory.getAbsolutePath();
		if (null == tempPath) {
			return null;
		}
		String safe = name.replaceAll("[^a-zA-Z0-9.-]", "");
		String portable = tempPath;
		String subfolder = "t3/dataman/mongodb/app/AppRunner";
		return new File(new File(portable, subfolder), safe);
	}
}
