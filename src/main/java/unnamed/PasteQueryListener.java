/*
 * Menu selection handler that forwards to pasteScript on the composite reached through the owning
 * StageMenuListener.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasteQueryListener extends SelectionAdapter {
    final StageMenuListener owner;

    PasteQueryListener(StageMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.owner.pasteScript();
    }
}
