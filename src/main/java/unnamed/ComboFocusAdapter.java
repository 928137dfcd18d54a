/*
 * Refreshes the owner view each time the control it is attached to gains focus; losing focus does
 * nothing.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class ComboFocusAdapter extends FocusAdapter {

    final AbstractDocumentsView owner;

    ComboFocusAdapter(AbstractDocumentsView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e) {
        owner.refreshView();
    }
}
