/*
 * Switches the owner view back to natural key order: it checks this item, unchecks the
 * alphabetical one and turns key sorting off in both the tree and table views.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NaturalKeysListener extends SelectionAdapter {

    final AbstractDocumentsView owner;

    NaturalKeysListener(AbstractDocumentsView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.alphaKeyOrderItem.setSelection(false);
        owner.naturalKeyOrderItem.setSelection(true);
        owner.resultController.getTreeView().setSortKeys(false);
        owner.resultController.getTableView().setSortNames(false);

        // Stores the choice in the shared settings singleton and saves it immediately.
        AppSettings.getInstance().setSortKeysAlphabetically(false);
        AppSettings.getInstance().save();
    }
}
