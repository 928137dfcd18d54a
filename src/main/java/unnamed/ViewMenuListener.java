/*
 * Each time the view menu opens, the key-order items are enabled only outside the JSON view and
 * the three JSON format items only inside it, following owner.isJsonView at that moment.
 */
package unnamed;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;

class ViewMenuListener extends MenuAdapter {

    final AbstractDocumentsView owner;

    ViewMenuListener(AbstractDocumentsView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void menuShown(MenuEvent e) {
        final boolean isJsonView = owner.isJsonView();
        owner.alphaKeyOrderItem.setEnabled(!isJsonView);
        owner.naturalKeyOrderItem.setEnabled(!isJsonView);
        owner.mongoShellItem.setEnabled(isJsonView);
        owner.simpleJsonItem.setEnabled(isJsonView);
        owner.mongoexportItem.setEnabled(isJsonView);
    }
}
