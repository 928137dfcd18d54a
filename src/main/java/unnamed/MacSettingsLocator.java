package unnamed;

import java.io.File;

/**
 * Maps a name to a file under the user's Library/Application Support folder on macOS.
 */
public final class MacSettingsLocator implements FileResolver {

  @Override
  public File resolveFile(String name) {
    // Null when no home directory is known; callers must handle a null file.
    File home = Services.getEnvironment().getHomeDirectory();
    if (null == home) {
      return null;
    }

    // Same naming rule as the other locators: anything but letters, digits, dot and dash becomes
    // an underscore.
    String safeName = name.replaceAll("[^a-zA-Z0-9.-]", "_");
    File dir = new File(new File(new File(home, "Library"), "Application Support"), "t3/dataman/mongodb/app/AppRunner");
    // name must not be null; e.g. "my settings" gives "my_settings.plist".
    return new File(dir, safeName + ".plist");
  }
}
