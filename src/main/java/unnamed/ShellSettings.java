package unnamed;

import java.util.Optional;

import com.google.common.base.Strings;

/**
 * The configured executable of one external tool (the 'mongo' shell, mongodump or mongorestore):
 * where it comes from (bundled, on the PATH, or a path the user set), its path and its version.
 * Backed by the default ExternalTool chosen in the settings.
 */
public class ShellSettings {

  private final ExternalTool tool;

  private ShellSettings(ExternalTool tool) {
    this.tool = tool;
  }

  /** Settings of the 'mongo' shell. */
  public static ShellSettings getInstance() {
    // Each call builds a new instance over the tool chosen at that moment; nothing is cached.
    return new ShellSettings(ExternalTool.mongo());
  }

  /** Settings of the 'mongo' shell. */
  public static ShellSettings load() {
    return getInstance();
  }

  /** Settings of the 'mongo' shell. */
  public static ShellSettings getShell() {
    return getInstance();
  }

  /**
   * Settings of mongodump.
   */
  public static ShellSettings forDump() {
    return new ShellSettings(ExternalTool.mongodump());
  }

  public static ShellSettings getDump() {
    return forDump();
  }

  /**
   * Settings of mongorestore.
   */
  public static ShellSettings forRestore() {
    return new ShellSettings(ExternalTool.mongorestore());
  }

  public static ShellSettings getRestore() {
    return forRestore();
  }

  /** Where the executable comes from. */
  public ConnectionMode2 getType() {
    return tool.getLocation();
  }

  /**
   * Same value as getType().
   */
  public ConnectionMode2 getExecutableSource() {
    return getType();
  }

  /** The version chosen in the settings, or null to detect it from the executable. */
  public String getVersionString() {
    return tool.getVersionString();
  }

  /**
   * The path of the executable.
   *
   * @throws ShellConfigException when no path is set or the executable cannot be found
   */
  public String getPath() throws ShellConfigException {
    String path;
    try {
      // getPath() throws ToolException without declaring it; this lets the catch below compile
      if (false) {
        throw (ToolException) null;
      }
      path = tool.getPath();
    } catch (ToolException e) {
      // The detail of the tool error becomes the path carried by the exception.
      throw new ShellConfigException(e.getMessage(), e.getDetail());
    }
    // A tool that reports no path is treated like one that is not set, and the null or empty value
    // is passed on.
    if (Strings.isNullOrEmpty(path))
      throw new ShellConfigException("The '" + tool.getName() + "' executable is not set", path);
    return path;
  }

  /** Library folder of a Mac application bundle, added to the tools' environment. */
  public static Optional<String> findLibraryPath() {
    return ExternalTool.findMacBundlePath();
  }
}
