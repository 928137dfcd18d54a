/*
 * Enables the table's show button only while at least one row is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class SelectionEnableListener extends SelectionAdapter {
    final DocumentTable owner;

    SelectionEnableListener(DocumentTable owner) {
        this.owner = owner;
    }


    @Override
    public void widgetSelected(SelectionEvent e) {
        TableItem[] selection = owner.table.getSelection();
        // The null check keeps an empty or missing selection from enabling the button.
        owner.showButton.setEnabled(selection != null && selection.length > 0);
    }
}
