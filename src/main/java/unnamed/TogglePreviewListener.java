/*
 * Menu selection handler that forwards to toggleQueryPreview on the composite reached through the
 * owning StageMenuListener.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TogglePreviewListener extends SelectionAdapter {
    final StageMenuListener owner;

    TogglePreviewListener(StageMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.owner.toggleQueryPreview();
    }
}
