package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar "Import": imports into the selection or the active collection tab.
 */
class ImportButtonListener extends SelectionAdapter {
  final AppWindow window;

  ImportButtonListener(AppWindow window) {
    this.window = window;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // Passes the tab folder so the import can use the active tab when nothing is selected.
    window.importDocuments(window.editorTabs);
  }
}
