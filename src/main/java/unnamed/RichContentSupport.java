package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * Tells whether rich content (the embedded browser) can be shown on this system.
 */
public final class RichContentSupport {
  private RichContentSupport() {}

  /** Tries to create a browser in a hidden shell; must be called on the UI thread. */
  public static boolean isSupported() {
    // The shell is never opened, so nothing appears on screen.
    Shell shell = new Shell(Display.getDefault());
    try {
      new Browser(shell, SWT.NONE).dispose();
      return true;
    } catch (SWTError | UnsatisfiedLinkError e) {
      Logger.info("Rich content is not available: {0}", e.getMessage());
      return false;
    } finally {
      // Disposed in finally, so the hidden shell is freed whether or not the browser could be
      // created.
      shell.dispose();
    }
  }
}
