/*
 * Selection listener that asks the owning query panel to count its documents again, passing false,
 * whenever the widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener that counts the documents again
 */
class ActionSelectionListener extends SelectionAdapter {
    final AbstractQueryPanel owner;

    ActionSelectionListener(AbstractQueryPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.countDocuments(false);
    }
}
