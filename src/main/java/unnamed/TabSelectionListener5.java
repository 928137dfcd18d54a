package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TabItem;

/**
 * Keeps the index editor's tabs in step: edits made on the JSON or partial filter tab are applied
 * to the model when that tab is left (an invalid text keeps the tab open), and the JSON texts are
 * rebuilt from the model when those tabs are entered.
 */
class TabSelectionListener5 extends SelectionAdapter {
  final FilterPanel panel;
  private TabItem previous;

  TabSelectionListener5(FilterPanel panel) {
    this.panel = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // Holds the tab selected after the last accepted change, because the event itself only reports
    // the newly selected tab.
    TabItem left = previous;
    if (left != null && left == panel.jsonTab && !panel.isJsonTabSelected()) {
      // If the edits cannot be applied, the JSON tab is kept as the previous tab, so the next
      // change tries to apply them again, and nothing is refreshed.
      if (!panel.applyFieldsAndOptions()) {
        previous = panel.jsonTab;
        return;
      }
    } else if (left != null && left == panel.partialTab && !panel.isPartialTabSelected()) {
      if (!panel.applyPartialFilter()) {
        previous = panel.partialTab;
        return;
      }
    }
    TabItem[] selection = panel.tabFolder.getSelection();
    // An empty selection stores null, so the next change applies nothing.
    previous = selection.length > 0 ? selection[0] : null;

    boolean json = panel.isJsonTabSelected();
    if (json) {
      panel.populateJsonFields();
    } else if (panel.isPartialTabSelected() && panel.partialCheckButton != null) {
      panel.populatePartialFilter();
    } else {
      panel.refreshWeightsView();
    }
    panel.revertButton.setVisible(json || panel.isPartialTabSelected());
    panel.validateJsonButton.setVisible(json || panel.isPartialTabSelected());
  }
}
