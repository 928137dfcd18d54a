package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar "Collection": opens the collection or view tab for the selection.
 */
class CollectionButtonListener extends SelectionAdapter {
  final AppWindow window;

  CollectionButtonListener(AppWindow window) {
    this.window = window;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // The window decides what to open from its own current selection.
    window.openSelectedCollection();
  }
}
