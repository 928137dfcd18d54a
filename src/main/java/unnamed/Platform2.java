package unnamed;

/**
 * Static shortcuts to the platform queries of the current {@link Environment} held by
 * {@link Services}, for callers that only need to branch on the operating system.
 */
public final class Platform2 {

  private Platform2() {
  }

  public static boolean isWindows() {
    // The environment is looked up on each call, so replacing it in Services takes effect at once.
    return Services.getEnvironment().isWindows();
  }

  public static boolean isMac() {
    return Services.getEnvironment().isMac();
  }

  public static boolean isLinux() {
    return Services.getEnvironment().isLinux();
  }

  public static OperatingSystem getOperatingSystem() {
    return Services.getEnvironment().getOperatingSystem();
  }
}
