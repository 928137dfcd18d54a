package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

/**
 * Moves the selected weight one place up; it stays selected.
 */
class MoveWeightUpSelectionListener extends SelectionAdapter {
  final FilterPanel panel;

  MoveWeightUpSelectionListener(FilterPanel panel) {
    this.panel = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    TableItem[] selection = panel.weightTable.getSelection();
    if (selection.length == 0 || !(selection[0].getData() instanceof Field2)) {
      return;
    }
    Field2 weight = (Field2) selection[0].getData();
    panel.indexModel.moveWeight(weight, 128);
    panel.refreshWeightsView();
    int index = panel.indexModel.indexOfWeight(weight);
    if (index >= 0) {
      panel.weightTable.setSelection(index);
    }
  }
}
