package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for refresh button click
 */
class RefreshSelectionListener extends SelectionAdapter {
    final AbstractQueryPanel owner;

    RefreshSelectionListener(AbstractQueryPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The modified flag is cleared only after the view has been refreshed.
        owner.refreshView();
        owner.setModified(false);
    }
}
