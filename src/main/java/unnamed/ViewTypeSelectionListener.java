/*
 * When the view-type selector changes, refreshes the owner view first and then switches to the
 * tree, table or JSON view that getViewType now reports; any other value switches nothing.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewTypeSelectionListener extends SelectionAdapter {

    final AbstractDocumentsView owner;

    ViewTypeSelectionListener(AbstractDocumentsView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.refreshView();
        switch (owner.getViewType()) {
        case TREE:
            owner.switchToTreeView();
            break;

        case TABLE:
            owner.switchToTableView();
            break;

        case JSON:
            owner.switchToJsonView();
            break;
        }
    }
}
