/*
 * Selection listener that calls the owning DocumentListView's copyDocuments each time its widget
 * is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyDocumentSelectAdapter extends SelectionAdapter {

    final DocumentListView owner;


    CopyDocumentSelectAdapter(final DocumentListView owner) {
        this.owner = owner;
    }


    @Override
    public void widgetSelected(final SelectionEvent e) {
        this.owner.copyDocuments();
    }

}
