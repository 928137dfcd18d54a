/*
 * Menu selection handler that forwards to copyScript on the composite reached through the owning
 * StageMenuListener.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyQueryListener extends SelectionAdapter {
    final StageMenuListener owner;

    CopyQueryListener(StageMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.owner.copyScript();
    }
}
