package unnamed;

import java.io.File;

/**
 * Looks up executables on the directories of the PATH environment variable.
 */
public final class ExecutableFinder {
  private ExecutableFinder() {}

  /**
   * The absolute path of the first executable of that name on the PATH; on Windows the usual
   * executable extensions are tried too. Returns an empty string when there is none.
   */
  public static String get(String name) {
    String path = System.getenv("PATH");
    if (name == null || name.isEmpty() || path == null) {
      return "";
    }

    // The bare name is tried first, so a name given as "tool.exe" is found directly, and "tool"
    // also finds "tool.exe".
    String[] extensions = Platform2.isWindows() ? new String[] { "", ".exe", ".cmd", ".bat" } : new String[] { "" };
    // Directories are searched in PATH order and the first match wins. Blank entries are skipped.
    for (String dir : path.split(File.pathSeparator)) {
      if (dir.trim().isEmpty()) {
        continue;
      }
      for (String extension : extensions) {
        File candidate = new File(dir.trim(), name + extension);
        // Checking isFile excludes directories that happen to carry the name.
        if (candidate.isFile() && candidate.canExecute()) {
          return candidate.getAbsolutePath();
        }
      }
    }
    return "";
  }
}
