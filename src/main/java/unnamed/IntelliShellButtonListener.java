package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar "IntelliShell": opens IntelliShell for the selection or the active tab.
 */
class IntelliShellButtonListener extends SelectionAdapter {
  final AppWindow window;

  IntelliShellButtonListener(AppWindow window) {
    this.window = window;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // Passes the tab folder so the panel can open for the active tab when nothing is selected.
    window.openDefaultPanel(window.editorTabs);
  }
}
