/*
 * Selection listener that calls the owning DocumentListView's viewDocumentJson each time its
 * widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenSelectionSelectAdapter extends SelectionAdapter {

    final DocumentListView owner;


    OpenSelectionSelectAdapter(final DocumentListView owner) {
        this.owner = owner;
    }


    @Override
    public void widgetSelected(final SelectionEvent e) {
        this.owner.viewDocumentJson();
    }

}
