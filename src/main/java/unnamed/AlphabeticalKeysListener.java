/*
 * Switches the owner view to alphabetical key order when its menu item is selected, updating the
 * paired menu items and sorting in both the tree and table views.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AlphabeticalKeysListener extends SelectionAdapter {

    final AbstractDocumentsView owner;

    AlphabeticalKeysListener(AbstractDocumentsView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.alphaKeyOrderItem.setSelection(true);
        owner.naturalKeyOrderItem.setSelection(false);
        owner.resultController.getTreeView().setSortKeys(true);
        owner.resultController.getTableView().setSortNames(true);

        // Writes the choice to the shared settings singleton and saves it right away.
        AppSettings.getInstance().setSortKeysAlphabetically(true);
        AppSettings.getInstance().save();
    }
}
