package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar "SQL": opens a SQL tab for the selection or the active tab.
 */
class SqlButtonListener extends SelectionAdapter {
  final AppWindow window;

  SqlButtonListener(AppWindow window) {
    this.window = window;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // The window decides from the editor tabs which tab or selection the SQL tab is for.
    window.openSqlForEditor(window.editorTabs);
  }
}
