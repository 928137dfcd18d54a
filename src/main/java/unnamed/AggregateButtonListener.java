package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar "Aggregate": opens the aggregation editor for the selection or the active tab.
 */
class AggregateButtonListener extends SelectionAdapter {
  final AppWindow window;

  AggregateButtonListener(AppWindow window) {
    this.window = window;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // Passed the tab folder so the editor can fall back to the active tab.
    window.openAggregationForEditor(window.editorTabs);
  }
}
