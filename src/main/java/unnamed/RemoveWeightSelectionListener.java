package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Remove Weight": removes the selected weight from the text index options.
 */
class RemoveWeightSelectionListener extends SelectionAdapter {
  final FilterPanel panel;

  RemoveWeightSelectionListener(FilterPanel panel) {
    this.panel = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // The panel reads which weight is selected; this listener passes no data along.
    panel.removeSelectedWeight();
  }
}
