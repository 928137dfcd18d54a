/*
 * Turns a click on a table column header into a call to the ColumnSelectionHandler given at
 * construction, without passing the event on.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ColumnSelectionAdapter extends SelectionAdapter {

    final ColumnSelectionHandler spec;

    final ColumnTableComposite owner;
    ColumnSelectionAdapter(ColumnTableComposite owner, ColumnSelectionHandler spec) {
        this.owner = owner;
        this.spec = spec;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        spec.onSelected();
    }

}
