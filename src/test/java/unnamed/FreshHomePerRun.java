package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Each test JVM (surefire starts one per test class) begins as a fresh installation: the program
 * keeps its settings and licence state under user.home/.3T, so user.home becomes a new folder
 * below the one surefire sets, before any class of the program reads it.
 */
public class FreshHomePerRun implements LauncherSessionListener {

  @Override
  public void launcherSessionOpened(LauncherSession session) {
    try {
      // The base folder is created first because createTempDirectory fails when its parent is
      // missing, and surefire's user.home may not exist yet.
      Path base = Files.createDirectories(Path.of(System.getProperty("user.home")));
      System.setProperty("user.home", Files.createTempDirectory(base, "home").toString());
    } catch (IOException e) {
      // Without a home of its own, a test would read settings left by earlier runs, so the session
      // stops here instead.
      throw new IllegalStateException("No test home: " + e.getMessage(), e);
    }
  }
}
