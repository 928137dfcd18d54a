/*
 * Maps a file name to a fixed .log file in the temp directory, so a given name always yields the
 * same path. The folder name comes from the MD5 digest of a constant string and the file name from
 * the MD5 digest of the name, both Base64-encoded; null is returned without MD5.
 */
package unnamed;

import com.google.common.io.BaseEncoding;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class TempLogFileLocator implements FileResolver {
	@Override
	public File resolveFile(String fileName) {
		String tempDirectory = Services.getEnvironment().getTempDirectory().getAbsolutePath();
		if (null == tempDirectory) {
			return null;
		} else {
			String dirName;
			String mongodumpFileName;
			try {
				MessageDigest md5 = MessageDigest.getInstance("MD5");

				String encodedDirectory = BaseEncoding.base64().encode(md5.digest("t3/dataman/mongodb/app/AppRunner".replace('/', '.').getBytes()));
				// Base64 output can contain +, / and =, which become hyphens so each name is one
				// path segment.
				dirName = encodedDirectory.replaceAll("[^a-zA-Z0-9.-]", "-");

				byte[] encodedFileName = md5.digest(fileName.getBytes());
				String base64File = BaseEncoding.base64().encode(encodedFileName);
				mongodumpFileName = base64File.replaceAll("[^a-zA-Z0-9.-]", "-") + ".log";
			} catch (NoSuchAlgorithmException e) {
				return null;
			}

			File dir = new File(tempDirectory, dirName);
			return new File(dir, mongodumpFileName);
		}
	}
}
