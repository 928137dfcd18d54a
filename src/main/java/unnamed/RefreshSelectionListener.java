package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for the "Show remove dialog" tool item.
 */
class RefreshSelectionListener extends SelectionAdapter {
    final AbstractQueryPanel owner;

    RefreshSelectionListener(AbstractQueryPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The view is refreshed first, then the remove dialog opens for the whole query (false).
        owner.refreshView();
        owner.removeDocuments(false);
    }
}
