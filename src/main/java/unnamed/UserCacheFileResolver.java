/*
 * Maps a file name to a per-user file under a fixed subdirectory of a Public folder in the parent
 * of the home directory. It returns null when no user name is available.
 */
package unnamed;

import java.io.File;

public final class UserCacheFileResolver implements FileResolver {

	@Override
	public File resolveFile(final String file) {

		final String path = Services.getEnvironment().getHomeDirectory().getParent() + "/Public";
		if (null == path) {
			return null;
		}

		final String userName = Services.getEnvironment().getUserName();
		if (null == userName) {
			return null;
		}

		// Example: "my db.cfg" for user "AB" becomes "my_db.cfg3105", since "ab".hashCode() is
		// 97*31+98 = 3105.
		final String resultingFile = file.replaceAll("[^a-zA-Z0-9.-]", "_") + 
		                             new Integer(userName.toLowerCase().hashCode()).toString();

		return new File(new File(path, "t3/dataman/mongodb/app/AppRunner"), resultingFile);

	}

}
