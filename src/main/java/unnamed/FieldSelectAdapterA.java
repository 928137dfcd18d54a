/*
 * Selection listener that calls copySelectionToClipboard with CopyMode.FIELD on its owning
 * DocumentListView whenever selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FieldSelectAdapterA extends SelectionAdapter {

    final DocumentListView owner;


    FieldSelectAdapterA(final DocumentListView owner) {
        this.owner = owner;
    }


    @Override
    public void widgetSelected(final SelectionEvent e) {
        this.owner.copySelectionToClipboard(CopyMode.FIELD);
    }

}
