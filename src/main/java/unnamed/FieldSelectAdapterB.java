/*
 * Selection listener that calls copySelectionToClipboard with CopyMode.FIELD on its owning
 * DocumentListView whenever selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FieldSelectAdapterB extends SelectionAdapter {

    final DocumentListView owner;


    FieldSelectAdapterB(final DocumentListView owner) {
        this.owner = owner;
    }


    @Override
    public void widgetSelected(final SelectionEvent e) {
        this.owner.copySelectionToClipboard(CopyMode.FIELD);
    }

}
