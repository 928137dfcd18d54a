/*
 * Menu-item selection handler that copies the text of the whole operation tree to the clipboard
 * through the owning panel.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyAllListener extends SelectionAdapter {
    final OpTreePanel owner;

    CopyAllListener(OpTreePanel owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.copyAll();
    }
}
