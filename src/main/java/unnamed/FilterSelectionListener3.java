/*
 * Copies the collection combo's choice into the operations view's collection field on each
 * selection. An index above zero stores the combo text, while index zero or no selection (-1)
 * stores an empty string.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FilterSelectionListener3
        extends SelectionAdapter {
    final CurrentOperationsView panel;

    FilterSelectionListener3( CurrentOperationsView panel ) {
        super();
        this.panel = panel;
    }

    @Override
    public void widgetSelected( SelectionEvent event ) {
        super.widgetSelected( event );
        panel.collection = this.panel.collectionCombo.getSelectionIndex()
                                       > 0
                           ? this.panel.collectionCombo.getText()
                           : "";
    }
}
