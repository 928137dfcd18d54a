package t3.utils.gui.osx;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Hooks the About, Preferences and Quit entries of the macOS application menu to the
 * application's own actions. On platforms without such a menu it does nothing.
 */
public class CocoaUIEnhancer {

  /**
   * Used only in the About item's text.
   */
  private final String appName;

  public CocoaUIEnhancer(String appName) {
    this.appName = appName;
  }

  public void hookApplicationMenu(Display display, Listener quitListener, IAction aboutAction,
      IAction preferencesAction) {
    Menu systemMenu = display.getSystemMenu();
    // SWT returns no system menu where the platform has no application menu, so nothing is hooked
    // there.
    if (systemMenu == null) {
      return;
    }
    for (MenuItem item : systemMenu.getItems()) {
      switch (item.getID()) {
        case SWT.ID_ABOUT:
          // Only About is renamed; Preferences and Quit keep the platform's text.
          item.setText("About " + appName);
          item.addListener(SWT.Selection, event -> aboutAction.run());
          break;
        case SWT.ID_PREFERENCES:
          item.addListener(SWT.Selection, event -> preferencesAction.run());
          break;
        case SWT.ID_QUIT:
          // Quit gets the caller's listener itself, so it receives the selection event; About and
          // Preferences only run their action.
          item.addListener(SWT.Selection, quitListener);
          break;
        default:
          break;
      }
    }
  }
}
