/*
 * Keeps the dialog's buttons in step with the table: after each selection change, updateButtons
 * receives true when at least one row is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TableSelectionListener2 extends SelectionAdapter
{
    final ConnectionDialogBase dialog;
    
    TableSelectionListener2(final ConnectionDialogBase dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void widgetSelected(final SelectionEvent e) {
        this.dialog.updateButtons(this.dialog.table.getSelectionCount() > 0);
    }
}
