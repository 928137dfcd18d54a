package unnamed;

import com.google.common.base.Strings;

import java.nio.file.Paths;

/**
 * Path page for a mongorestore source (a dump folder or an archive file). The subclass checks the
 * path, opens its chooser and names it; compression decides whether --gzip is passed.
 */
public abstract class BasePathPage extends FilePathPage {

  protected BasePathPage(String title, PropertyStore settings) {
    super(title, settings);
  }

  /**
   * Returns an error message, or "" when the path is acceptable.
   */
  protected abstract String validatePath(String path);

  /**
   * Opens the chooser and returns the chosen path, or null if cancelled.
   */
  protected abstract String selectPath();

  protected abstract String getDialogTitle();

  @Override
  protected final String checkPath(String path) {
    return validatePath(path);
  }

  @Override
  protected final String browseFile() {
    return selectPath();
  }

  @Override
  protected String getHint() {
    // The hint shows the dialog title.
    return getDialogTitle();
  }

  /**
   * An archive is compressed when its content is gzip.
   */
  public boolean isCompressed() {
    String path = getPath();
    // A null or empty path is not compressed and no file is read; otherwise the file content
    // decides, not its extension, and a relative path resolves against the working directory.
    return !Strings.isNullOrEmpty(path) && GzipDetector.isGzipped(Paths.get(path).toAbsolutePath());
  }

  public boolean isGzipped() {
    return isCompressed();
  }
}
