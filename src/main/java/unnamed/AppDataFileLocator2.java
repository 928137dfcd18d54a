package unnamed;

import java.io.File;

/**
 * Locates files in the local Application Data directory below the user's home
 * directory.
 */
public final class AppDataFileLocator2 implements FileResolver {

    @Override
    public File resolveFile(String filename) {
        // Determine the Application Data location
        String appData = Services.getEnvironment().getHomeDirectory()
                + "/AppData/Local/";
        if (null == appData) {
            return null;
        }

        // Our base directory in the application data location
        String safeFileName = filename
                .replaceAll("[^a-zA-Z0-9.-]", "_");
        File baseDir = new File(appData, "t3/dataman/mongodb/app/AppRunner");
        // Each sanitized name gets its own directory. Every character except letters, digits, dot
        // and hyphen became an underscore, so "a b/c" maps to "a_b_c/data.dat".
        File targetDir = new File(baseDir, safeFileName);
        return new File(targetDir, "data.dat");
    }
}
