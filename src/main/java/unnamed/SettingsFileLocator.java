/*
 * Maps a subdirectory name to <app directory>/<name>/settings.dat, returning null when there is no
 * application directory.
 */
package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class SettingsFileLocator implements FileResolver {

    @Override
    public File resolveFile(String subdirectory) {
        final Path dir = AppLicenseManager.getAppDirectory();
        if (dir == null) {
            return null;
        }
        // Each character other than letters, digits, dot and hyphen becomes an underscore, e.g.
        // "my db/x" gives "my_db_x".
        final String safeDirName = subdirectory.replaceAll("[^a-zA-Z0-9.-]", "_");
        return Paths.get(dir.toString(), safeDirName, "settings.dat").toFile();
    }
}
