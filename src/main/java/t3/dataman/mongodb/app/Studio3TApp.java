/*
 * Process entry point that runs, in order, logging setup, recording of the installation date,
 * loading of settings, the setup wizard and then AppRunner. Logging is configured first so the
 * later steps can log. The wizard runs on a temporary Display that is disposed before AppRunner
 * creates its own. Passing --log-licenses writes a license dump to the log before the main window
 * starts.
 */
package t3.dataman.mongodb.app;

import com.google.common.base.Strings;

import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Configurator;
import org.pmw.tinylog.Level;
import org.pmw.tinylog.Logger;
import org.pmw.tinylog.labelers.CountLabeler;
import org.pmw.tinylog.policies.SizePolicy;
import org.pmw.tinylog.writers.ConsoleWriter;
import org.pmw.tinylog.writers.RollingFileWriter;

import unnamed.AppLicenseManager;
import unnamed.AppSettings;
import unnamed.AppStartup;
import unnamed.LicenseManager2;

public class Studio3TApp {
  public static void main(String[] args) {
    // disable SWT automatic UI scaling
    System.setProperty("swt.autoScale", "false");

    // configure logging
    configureLogging();

    AppLicenseManager.saveInstallationDate();

    // force settings to load.
    AppSettings.load();

    runSetupWizard();

    if (Arrays.stream(args).anyMatch(s -> s.equals("--log-licenses"))) {
      Logger.info(LicenseManager2.licenseDump());
    }

    // Now start-up the app
    AppRunner.main(args);
  }

  private static void runSetupWizard() {
    Display display = new Display();
    try {
      // Run the setup wizard; exit if it is not completed.
      AppStartup appStartup = new AppStartup();
      if (appStartup.open()) {
        // Reload the license manager
        AppLicenseManager.refreshLicenses();
      } else {
        System.exit(-1);
      }
    } catch (Exception ex) {
      Logger.error(ex, "Unexpected exception while running setup wizard.");
      System.exit(-1);
    } finally {
      // Frees this Display before AppRunner creates a new one.
      display.dispose();
    }
  }

  public static void configureLogging() {

    // Without a home file path, logging keeps its default configuration and this error goes there.
    Path logPath = AppLicenseManager.getHomeFile("log.txt");
    if (logPath == null) {
      Logger.error("Unable to configure logging.");
      return;
    }

    // check whether we should log to console instead
    if (System.getProperties().containsKey("3t.logToConsole")) {
      // All three branches write to the same rolling file, keeping 10 numbered backups and rolling
      // at 4 MiB (1024 * 1024 * 4 = 4,194,304 bytes); only this branch also logs to the console,
      // at DEBUG.
      Configurator.defaultConfig()
              .writer(new RollingFileWriter(logPath.toString(), 10, new CountLabeler(), new SizePolicy(1024 * 1024 * 4)))
              .addWriter(new ConsoleWriter())
              .level(Level.DEBUG)
              .activate();
    }
    else if (System.getProperties().containsKey("3t.logLevel")
                 && !Strings.isNullOrEmpty(System.getProperty("3t.logLevel"))) {
      // The level name is upper-cased before lookup, so -D3t.logLevel=debug selects DEBUG; an
      // empty value falls through to WARNING.
      Configurator.defaultConfig()
              .writer(new RollingFileWriter(logPath.toString(), 10, new CountLabeler(), new SizePolicy(1024 * 1024 * 4)))
              .level(Level.valueOf(System.getProperty("3t.logLevel").toUpperCase()))
              .activate();
    }
    else {
      Configurator.defaultConfig()
              .writer(new RollingFileWriter(logPath.toString(), 10, new CountLabeler(), new SizePolicy(1024 * 1024 * 4)))
              .level(Level.WARNING)
              .activate();
    }
  }

}
