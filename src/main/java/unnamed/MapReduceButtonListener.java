package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar "Map-Reduce": opens Map-Reduce for the active tab or the selection.
 */
class MapReduceButtonListener extends SelectionAdapter {
  /**
   * The window whose editor tabs the button acts on; fixed at creation.
   */
  final AppWindow window;

  MapReduceButtonListener(AppWindow window) {
    this.window = window;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    window.updateTabsForLimit(window.editorTabs);
  }
}
