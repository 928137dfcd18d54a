package unnamed;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Lets the user pick fields of the scanned schema and gives each new one a text-index weight of 1.
 */
class AddWeightSelectionListener extends SelectionAdapter {
  final FilterPanel panel;

  AddWeightSelectionListener(FilterPanel panel) {
    this.panel = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    WeightedFieldsDialog dialog = new WeightedFieldsDialog(panel.getShell(), panel.schema);
    if (dialog.open() != 0) {
      return;
    }
    for (Field2 field : (List<Field2>) dialog.getSelectedFields()) {
      String name = field.getFullName();
      if (!panel.indexModel.hasWeight(name)) {
        panel.indexModel.setWeight(name);
      }
    }
    panel.refreshWeightsView();
  }
}
