package unnamed;

import java.io.File;

import org.eclipse.swt.widgets.Shell;

/**
 * Helpers for output file paths typed by the user.
 */
public final class PathUtils {

  private PathUtils() {
  }

  /**
   * Trims the path and expands a leading "~" to the user's home directory; the separators are
   * made those of the platform.
   */
  public static String normalizePath(String path) {
    String p = path == null ? "" : path.trim();
    // Only "~" alone or followed by a separator is expanded; "~user" is left as it is.
    if (p.equals("~") || p.startsWith("~/") || p.startsWith("~\\")) {
      // substring(1) keeps the separator: "~/out.json" becomes the home directory followed by
      // "/out.json".
      p = System.getProperty("user.home") + p.substring(1);
    }
    // Null or blank input gives an empty path.
    return new File(p).getPath();
  }

  /** True when the file does not exist yet or the user agrees to overwrite it. */
  public static boolean confirmOverwrite(Shell shell, String path) {
    File file = new File(path);
    if (!file.exists()) {
      return true;
    }
    return Dialogs.openConfirmAction(shell, "Overwrite File",
        "The file '" + file.getAbsolutePath() + "' already exists. Do you want to overwrite it?", "&Overwrite");
  }
}
