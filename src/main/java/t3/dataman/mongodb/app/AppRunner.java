/*
 * Brings the desktop application up after startup preparation: names the display, checks that the
 * user settings directory is usable, starts background resolution of external database tools,
 * applies the font, creates the main window, sets up licensing and telemetry, and wires the
 * controller and analysis launcher to the window. It then runs the SWT event loop until the main
 * shell is disposed. A throwable escaping the loop is appended to a global exception log file
 * before the controller and display are disposed.
 */
package t3.dataman.mongodb.app;

import com.google.common.base.Strings;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Security;
import java.util.Date;
import java.util.stream.Stream;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import unnamed.AppController;
import unnamed.AppLicenseManager;
import unnamed.AppSettings;
import unnamed.AppWindow;
import unnamed.AnalysisController;
import unnamed.AnalysisLauncher;
import unnamed.ExternalTool;
import unnamed.FontManager;
import unnamed.LicenseLabels;
import unnamed.MongoVersion;
import unnamed.NamedThread;
import unnamed.Platform2;
import unnamed.TelemetryReporter;
import unnamed.ToolException;

/**
 * Prepares the runtime environment, creates the main window and the application controller,
 * and runs the SWT event loop until the main window is closed.
 *
 */
public class AppRunner {
  static {
    // ensure BouncyCastle is installed for java crypto services
    Security.addProvider(new BouncyCastleProvider());
  }
  private static AppController application;
  /**
   * Static state set once by main and read through getMainWindow; it stays null until main reaches
   * window creation.
   */
  private static AppWindow mainWindow;
  private static Display display;

  public static void main(String[] args) {
    AppLicenseManager.loadExtraProperties();

    if (Platform2.isWindows()) {
      // Set before the Display is constructed, which is when SWT picks up the application name.
      Display.setAppName("ExampleLabs.DataStudio");
    } else {
      Display.setAppName(AppLicenseManager.getName());
    }

    display = new Display();
    logDpi(display);

    // A null home directory means the settings directory is unusable; the user gets an error
    // dialog with a null parent shell, since no window exists yet, and the process exits with
    // status 1.
    if (null == AppLicenseManager.getHomeDirectory2()) {
      String message;
      if (System.getProperty("user.home") == null)
        message = "Studio 3T cannot determine the user's home directory.\n\n";
      else {
        Path homePath = Paths.get(System.getProperty("user.home"), ".3T");
        if (homePath != null)
          message = AppLicenseManager.getName() + " cannot access directory '" + homePath.toAbsolutePath() + "'\n\n";
        else
          message = AppLicenseManager.getName() + " cannot access your home directory.\n\n";
      }
      MessageDialog.openError(null, "Studio 3T - Failure", message + AppLicenseManager.getName() + " needs read/write access to this directory to store its user settings.");
      System.exit(1);
    }

    // Runs on its own thread so that tool lookup does not delay startup.
    initToolPaths();

    FontManager.applyPreferenceFont();

    mainWindow = AppWindow.createInstance(display);

    initLicense();

    application = new AppController();
    application.attach(mainWindow);
    application.refreshIdentifiers();

    TelemetryReporter.INSTANCE.setConnectionStats(application);

    AnalysisController controller = new AnalysisLauncher(application.getConnectionManager());
    controller.setCompletionCallback(
            () -> mainWindow.refreshLicenseListener());
    mainWindow.setEditorTabsHost(controller);

    Logger.info("DPI resolution:  " + Display.getDefault().getDPI().y);

    // main event loop
    mainWindow.open();

    try {
      // Standard SWT loop: dispatch pending events and sleep when none are queued.
      while (!mainWindow.getShell().isDisposed()) {
        if (!display.readAndDispatch())
          display.sleep();
      }
    } catch (Throwable ex) {

      Path path = AppLicenseManager.getHomeFile("global_exception.log");
      if (path == null) {
        System.err.println("Couldn't create shared path");
        System.exit(0);
      }
      String version = AppLicenseManager.getManifestInfo().getLongVersion();
      try {
        // Opened in append mode, so each crash adds a block of version, time, message and stack
        // frames to the same file.
        try (PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(path.toFile(), true)))) {
          writer.println("Studio 3T version: " + version);
          writer.println(new Date().toString());
          writer.println(ex.getMessage());
          for (StackTraceElement elem : ex.getStackTrace())
            writer.println(elem.toString());
        }
      } catch (Throwable ex2) {
        System.err.println("Failed to write to global exception log");
      }
      try {
        Logger.debug(ex, "Global exception occurred.");
      } catch (Throwable ex2) {
        System.err.println("Unable to log (debug) global exception.");
      }
    }
    // Reached both after a normal close and after a logged crash.
    application.dispose();

    display.dispose();
  }

  private static void initLicense() {
    // LicenseLabels is a visitor that maps the effective license to a type string; that string
    // feeds telemetry and decides whether services start.
    String licenseType = (String) AppLicenseManager.getEffectiveLicense().accept(new LicenseLabels());

    TelemetryReporter.INSTANCE.setAppVersion(AppLicenseManager.getManifestInfo().getLongVersion());
    TelemetryReporter.INSTANCE.setLicenseType(licenseType);

    if ("NON_COMMERCIAL".equals(licenseType))
      AppLicenseManager.startServices();

    // The key is set only when none is stored yet, as "<uniqueId>$<version>", and saved at once. The
    // unique id is a random one that names this installation anonymously.
    if (Strings.nullToEmpty(AppSettings.getInstance().getLicenseKey()).isEmpty()) {
      AppSettings.getInstance().setLicenseKey(
              java.util.UUID.randomUUID() + "$" + AppLicenseManager.getManifestInfo().getLongVersion());
      AppSettings.getInstance().save();
    }
    // Telemetry starts once the version and license type have been set.
    TelemetryReporter.INSTANCE.run();
  }

  private static void initToolPaths() {
    // Each of the three tools is first resolved from existing configuration; if that throws, a
    // fresh lookup with automatic version detection is tried, and a failure there is ignored so
    // the remaining tools are still tried.
    new NamedThread(() -> Stream.of("mongo", "mongodump", "mongorestore").forEach(name -> {
      try {
        ExternalTool.resolve(name).getPath();
      } catch (ToolException | NullPointerException ex) {
        try {
          ExternalTool.create(name, MongoVersion.AUTO).getPath();
        } catch (ToolException exAuto) {
          // ignore
        }
      }
    }), "Runner::initToolExecutablePaths").start();
  }

  private static void logDpi(Display display) {
    if (display == null)
      return;

    Point point = display.getDPI();
    Logger.debug(String.format("DPI: %d %d", point.x, point.y));
  }

  public static AppWindow getMainWindow() {
    return mainWindow;
  }

}
