package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Ties the application's windows together: whenever one of its shells becomes active, the menus
 * and toolbar of that shell are brought in line with the tab it shows. This matters for tabs that
 * were undocked into windows of their own.
 */
public final class ShellIntegration {

  private ShellIntegration() {
  }

  /**
   * Every call adds another filter, so calling it twice updates each activated shell twice.
   */
  public static void init(Display display) {
    display.addFilter(SWT.Activate, event -> {
      // While there is no main window instance, activations are ignored.
      AppWindow window = AppWindow.getInstance();
      // The filter also sees controls being activated; only shells matter here.
      if (window != null && event.widget instanceof Shell) {
        window.updateShell((Shell) event.widget);
      }
    });
  }
}
