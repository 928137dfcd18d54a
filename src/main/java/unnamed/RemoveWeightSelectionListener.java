package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

/**
 * Removes the selected weights from the text index options.
 */
class RemoveWeightSelectionListener extends SelectionAdapter {
  final FilterPanel panel;

  RemoveWeightSelectionListener(FilterPanel panel) {
    this.panel = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    for (TableItem item : panel.weightTable.getSelection()) {
      if (item.getData() instanceof Field2) {
        panel.indexModel.removeWeightEntry((Field2) item.getData());
      }
    }
    panel.refreshWeightsView();
  }
}
