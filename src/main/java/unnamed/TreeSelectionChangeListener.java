/*
 * Tells the controller each time the SWT tree reports a user selection; selectAll and selectNode
 * in the composite notify it themselves for programmatic selections.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TreeSelectionChangeListener extends SelectionAdapter {
    final DocumentTreeComposite view;
    final DocumentController handler;

    TreeSelectionChangeListener(DocumentTreeComposite view, DocumentController handler) {
        this.view = view;
        this.handler = handler;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        handler.selectionChanged();
    }
}
