package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Database menu "Add View...": opens the view editor for the selection.
 */
class AddViewListener extends SelectionAdapter {
  final MainForm owner;

  AddViewListener(MainForm owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // The main window works out the selection.
    owner.mainWindow.addViewSelected();
  }
}
