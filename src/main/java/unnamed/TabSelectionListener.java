/*
 * Selection listener on the insert dialog's tab folder: it shows the Validate JSON button when the
 * selected item is the tab passed at construction and hides it for any other tab.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.TabItem;

class TabSelectionListener extends SelectionAdapter {

  final TabItem tab;

  final InsertDocumentDialog dialog;

  TabSelectionListener(InsertDocumentDialog dialog, TabItem tab) {

    super();

    this.dialog = dialog;

    this.tab = tab;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    Button validateButton = dialog.getButton(InsertDocumentDialog.VALIDATE_BUTTON_ID);

    // show the validate button for the JSON tab only
    validateButton.setVisible(e.item == tab);
  }
}
